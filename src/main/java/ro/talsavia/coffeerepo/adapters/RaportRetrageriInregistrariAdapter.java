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
import ro.talsavia.coffeerepo.database.models.RaportRetrageriInregistrariModel;

/**
 * Binds each RaportRetrageriInregistrariModel to an item_inregistrari_retrageri row with cod, nume
 * and valoare.
 */
public class RaportRetrageriInregistrariAdapter extends ArrayAdapter<RaportRetrageriInregistrariModel> {

    public RaportRetrageriInregistrariAdapter(Context context, ArrayList<RaportRetrageriInregistrariModel> retrageri) {
        super(MainApplication.getContext(), R.layout.item_inregistrari_retrageri, retrageri);
    }

    /**
     * Row lookups cached in the view's tag, so findViewById runs only once per inflated row.
     */
    public class ViewHolder {
        TextView cod;
        TextView nume;
        TextView valoare;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RaportRetrageriInregistrariModel retrageri = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(MainApplication.getContext());
            // Inflated against parent for layout params but not attached; the list adds the row.
            convertView = inflater.inflate(R.layout.item_inregistrari_retrageri, parent, false);
            viewHolder.cod = convertView.findViewById(R.id.tvCodRetragereInregistrare);
            viewHolder.nume = convertView.findViewById(R.id.tvNumeRetragereInregistrare);
            viewHolder.valoare = convertView.findViewById(R.id.tvValoareRetragereInregistrare);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.cod.setText(retrageri.getCod());
        viewHolder.nume.setText(retrageri.getNume());
        viewHolder.valoare.setText(retrageri.getValoare());

        // Return the completed view to render on screen
        return convertView;
    }

}
