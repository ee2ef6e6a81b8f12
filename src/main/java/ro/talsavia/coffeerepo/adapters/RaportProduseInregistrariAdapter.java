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
import ro.talsavia.coffeerepo.database.models.RaportProduseInregistrariModel;

/**
 * Binds each RaportProduseInregistrariModel to an item_inregistrari_produse row showing selectia,
 * cod, nume and contor.
 */
public class RaportProduseInregistrariAdapter extends ArrayAdapter<RaportProduseInregistrariModel> {

    public RaportProduseInregistrariAdapter(Context context, ArrayList<RaportProduseInregistrariModel> produse) {
        super(MainApplication.getContext(), R.layout.item_inregistrari_produse, produse);
    }

    /**
     * Row lookups cached in the tag, so a recycled row reuses them instead of calling findViewById
     * again.
     */
    public class ViewHolder {
        TextView selectia;
        TextView cod;
        TextView nume;
        TextView contor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RaportProduseInregistrariModel produse = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(MainApplication.getContext());
            // The row is inflated with parent only for its layout params, not attached; the list
            // adds it.
            convertView = inflater.inflate(R.layout.item_inregistrari_produse, parent, false);
            viewHolder.selectia = convertView.findViewById(R.id.tvSelectiaProdusInregistrare);
            viewHolder.cod = convertView.findViewById(R.id.tvCodProdusInregistrare);
            viewHolder.nume = convertView.findViewById(R.id.tvNumeProdusInregistrare);
            viewHolder.contor = convertView.findViewById(R.id.tvContorProdusInregistrare);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.selectia.setText(produse.getSelectia());
        viewHolder.cod.setText(produse.getCod());
        viewHolder.nume.setText(produse.getNume());
        viewHolder.contor.setText(produse.getContor());

        // Return the completed view to render on screen
        return convertView;
    }

}
