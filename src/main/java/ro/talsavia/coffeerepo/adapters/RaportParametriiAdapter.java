package ro.talsavia.coffeerepo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.database.models.RaportParametriiModel;

/**
 * Binds each RaportParametriiModel to an item_parametrii row with four text columns: cod, valoare,
 * descriere and acces_public.
 */
public class RaportParametriiAdapter extends ArrayAdapter<RaportParametriiModel> {

    public RaportParametriiAdapter(Context context, ArrayList<RaportParametriiModel> parametrii) {
        super(MainApplication.getContext(), R.layout.item_parametrii, parametrii);
    }

    /**
     * Cached row lookups, kept in the tag so findViewById runs only when a row is inflated.
     */
    public class ViewHolder {
        TextView cod;
        TextView valoare;
        TextView descriere;
        TextView acces_public;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RaportParametriiModel parametrii = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(MainApplication.getContext());
            // attachToRoot is false: the list attaches the returned row itself.
            convertView = inflater.inflate(R.layout.item_parametrii, parent, false);
            viewHolder.cod = convertView.findViewById(R.id.tvCodParametru);
            viewHolder.valoare = convertView.findViewById(R.id.tvValoareParametru);
            viewHolder.descriere = convertView.findViewById(R.id.tvDescriereParametru);
            viewHolder.acces_public = convertView.findViewById(R.id.tvAcces_publicParametru);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.cod.setText(parametrii.getCod());
        viewHolder.valoare.setText(parametrii.getValoare());
        viewHolder.descriere.setText(parametrii.getDescriere());
        viewHolder.acces_public.setText(parametrii.getAcces_public());

        // Return the completed view to render on screen
        return convertView;
    }

}
