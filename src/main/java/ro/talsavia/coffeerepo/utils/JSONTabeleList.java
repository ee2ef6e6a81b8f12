/*
 * Reads the table catalogue from the json_data/tabele.json asset and returns table names from its
 * tabele array. Each method reloads and reparses the asset on every call, then walks the array in
 * order. It collects the nume of each entry, either all of them or only those whose tip or grupa
 * field matches. Any exception is caught and printed, and the list gathered up to that point is
 * returned, so an unreadable asset yields an empty list.
 */
package ro.talsavia.coffeerepo.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONTabeleList {
    /**
     * Returns the nume of every entry, with no filter.
     */
    public static ArrayList<String> getList() {
        ArrayList<String> tabeleList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            JSONArray jsonArray = new JSONObject(jsonManager.loadJSONFromAsset("json_data/tabele.json")).getJSONArray("tabele");
            for (int i = 0; i < jsonArray.length(); i++) {
                tabeleList.add(jsonArray.getJSONObject(i).getString("nume"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabeleList;
    }

    /**
     * Matches tip exactly and case-sensitively against sistem; an entry with no tip throws and
     * ends the scan, keeping the names already added.
     */
    public static ArrayList<String> getSistemList() {
        ArrayList<String> tabeleList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            JSONArray jsonArray = new JSONObject(jsonManager.loadJSONFromAsset("json_data/tabele.json")).getJSONArray("tabele");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                if (objRec.getString("tip").contentEquals("sistem"))
                    tabeleList.add(objRec.getString("nume"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabeleList;
    }

    /**
     * Runs the same scan as getSistemList, keeping entries whose tip is local.
     */
    public static ArrayList<String> getLocalList() {
        ArrayList<String> tabeleList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            JSONArray jsonArray = new JSONObject(jsonManager.loadJSONFromAsset("json_data/tabele.json")).getJSONArray("tabele");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                if (objRec.getString("tip").contentEquals("local"))
                    tabeleList.add(objRec.getString("nume"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabeleList;
    }

    /**
     * Runs the same scan, keeping entries whose tip is server.
     */
    public static ArrayList<String> getServerList() {
        ArrayList<String> tabeleList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            JSONArray jsonArray = new JSONObject(jsonManager.loadJSONFromAsset("json_data/tabele.json")).getJSONArray("tabele");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                if (objRec.getString("tip").contentEquals("server"))
                    tabeleList.add(objRec.getString("nume"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabeleList;
    }

    /**
     * Filters on grupa instead of tip; for grupa A, an entry with grupa A is kept while one with
     * grupa a is not, since contentEquals is exact.
     */
    public static ArrayList<String> getGrupaList(String grupa) {
        ArrayList<String> tabeleList = new ArrayList<>();
        try {
            JSONManager jsonManager = new JSONManager();
            JSONArray jsonArray = new JSONObject(jsonManager.loadJSONFromAsset("json_data/tabele.json")).getJSONArray("tabele");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objRec = jsonArray.getJSONObject(i);
                if (objRec.getString("grupa").contentEquals(grupa))
                    tabeleList.add(objRec.getString("nume"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabeleList;
    }
}
