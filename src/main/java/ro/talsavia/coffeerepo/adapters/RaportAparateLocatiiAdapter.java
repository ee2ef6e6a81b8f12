/*
 * Adapter for machine rows that shows each machine's id and location, and adds a text filter on
 * the machine id. Rows reuse recycled views through a ViewHolder kept in the view's tag. The first
 * getFilter call copies every current row into aparate; each filtering pass then builds a result
 * list from that copy, and publishResults swaps the adapter's rows for that result.
 */
package ro.talsavia.coffeerepo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.database.models.RaportAparateLocatiiModel;

public class RaportAparateLocatiiAdapter extends ArrayAdapter<RaportAparateLocatiiModel> implements Filterable {

    /**
     * Full set of rows, captured once on the first getFilter call and never rebuilt afterwards.
     */
    private ArrayList<RaportAparateLocatiiModel> aparate;
    /**
     * Matches from the latest filtering pass; the adapter then shows this list in place of all
     * rows.
     */
    private ArrayList<RaportAparateLocatiiModel> aparateFiltrate;

    public RaportAparateLocatiiAdapter(Context context, ArrayList<RaportAparateLocatiiModel> aparateLocatii) {
        // The context argument is not used; the application context and the given list, which
        // becomes the adapter's backing list, go to the super constructor.
        super(MainApplication.getContext(), R.layout.item_aparate, aparateLocatii);
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        //întâi, obținem datele din modelul de date de pe poziția actuală
        RaportAparateLocatiiModel aparat = getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflation and view lookup happen only for a new row; the holder saved in the tag
            // lets recycled rows skip findViewById.
            convertView = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.item_aparate, parent, false);
            viewHolder.idAparat = convertView.findViewById(R.id.tvIdAparatIndividual);
            viewHolder.locatia = convertView.findViewById(R.id.tvLocatiaIndividuala);

            //stocăm obiectul în etichetă
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.idAparat.setText(aparat.getIdAparat());
        viewHolder.locatia.setText(aparat.getLocatia());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Every machine is kept once, before the first filter narrows the rows shown.
        if (aparate == null) {
            aparate = new ArrayList<>();
            // The copy holds only the rows present at this moment, so rows added to the adapter
            // afterwards are not in it.
            for (int i = 0; i < getCount(); i++) aparate.add(getItem(i));
        }
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // The result list is recreated on every pass, so nothing carries over from an
                // earlier query.
                aparateFiltrate = new ArrayList<>();

                // A null or empty query yields every machine.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = aparate.size();
                    filterResults.values = aparate;
                } else {
                    // The query is lowercased, and each id is then tested with contains just as it
                    // is stored.
                    String cautare = charSequence.toString().toLowerCase();
                    for (int i = 0; i < aparate.size(); i++) {
                        if (aparate.get(i).getIdAparat().contains(cautare)) {
                            Toast.makeText(MainApplication.getContext(), "Apelez getFilter()! " + aparate.get(i).toString(), Toast.LENGTH_LONG).show();
                            aparateFiltrate.add(aparate.get(i));
                        }
                    }
                    filterResults.count = aparateFiltrate.size();
                    filterResults.values = aparateFiltrate;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // aparate is a separate list from the adapter's own, so clear does not empty it,
                // and a later empty query puts every row back.
                clear();
                addAll((ArrayList<RaportAparateLocatiiModel>) filterResults.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * Holds the two TextViews found when a row is first inflated.
     */
    public class ViewHolder {
        TextView idAparat;
        TextView locatia;
    }
}
