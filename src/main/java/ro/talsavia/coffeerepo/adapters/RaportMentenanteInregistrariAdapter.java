/*
 * Renders RaportMentenanteInregistrariModel items with item_inregistrari_mentenante, showing code
 * and name as text and the efectuata value as a CheckBox. Rows are recycled through a ViewHolder
 * kept in the view tag, so each call either inflates and caches the views or reuses the cached
 * ones.
 */
package ro.talsavia.coffeerepo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.database.models.RaportMentenanteInregistrariModel;

public class RaportMentenanteInregistrariAdapter extends ArrayAdapter<RaportMentenanteInregistrariModel> {

    public RaportMentenanteInregistrariAdapter(Context context, ArrayList<RaportMentenanteInregistrariModel> mentenante) {
        super(MainApplication.getContext(), R.layout.item_inregistrari_mentenante, mentenante);
    }

    /**
     * Holds two TextViews and the CheckBox of one row.
     */
    public class ViewHolder {
        TextView cod;
        TextView nume;
        CheckBox efectuata;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RaportMentenanteInregistrariModel mentenante = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // Inflation and lookups happen only for a new row; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(MainApplication.getContext());
            convertView = inflater.inflate(R.layout.item_inregistrari_mentenante, parent, false);
            viewHolder.cod = convertView.findViewById(R.id.tvCodMentenantaInregistrare);
            viewHolder.nume = convertView.findViewById(R.id.tvNumeMentenantaInregistrare);
            viewHolder.efectuata = convertView.findViewById(R.id.checkMentenantaInregistrare);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.cod.setText(mentenante.getCod());
        viewHolder.nume.setText(mentenante.getNume());
        viewHolder.efectuata.setChecked(false);
        // efectuata arrives as a String and is parsed as an integer; any value above zero ticks
        // the box, so "1" or "3" check it and "0" or "-1" leave it clear. A value that is not a
        // decimal integer makes parseInt throw NumberFormatException out of getView.
        int ef = Integer.parseInt(mentenante.getEfectuata());
        if(ef > 0){
            viewHolder.efectuata.setChecked(true);
        }else{
            viewHolder.efectuata.setChecked(false);
        }
        // Return the completed view to render on screen
        return convertView;
    }

}
