/*
 * Turns a list of RaportIngredienteInregistrariModel items into rows built from
 * item_inregistrari_ingrediente, with five text values per row. The constructor hands the list to
 * ArrayAdapter, which supplies getItem and the item count. getView inflates a row only when no
 * recycled view is offered; otherwise it reuses the ViewHolder stored in the view's tag.
 */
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
import ro.talsavia.coffeerepo.database.models.RaportIngredienteInregistrariModel;

public class RaportIngredienteInregistrariAdapter extends ArrayAdapter<RaportIngredienteInregistrariModel> {

    public RaportIngredienteInregistrariAdapter(Context context, ArrayList<RaportIngredienteInregistrariModel> ingredienteInregistrari) {
        // The application context from MainApplication and the row layout go to ArrayAdapter,
        // which keeps the list for getItem and getCount.
        super(MainApplication.getContext(), R.layout.item_inregistrari_ingrediente, ingredienteInregistrari);
    }

    /**
     * Caches the five TextViews of one row, so a recycled row needs no further findViewById
     * lookups.
     */
    public class ViewHolder {
        TextView cod;
        TextView nume;
        TextView stoc;
        TextView alimentare;
        TextView um;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RaportIngredienteInregistrariModel ingrediente = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means there is no row to recycle, so the layout is inflated with
        // attachToRoot false and the lookups run once.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(MainApplication.getContext());
            convertView = inflater.inflate(R.layout.item_inregistrari_ingrediente, parent, false);
            viewHolder.cod = convertView.findViewById(R.id.tvCodIngredientInregistrare);
            viewHolder.nume = convertView.findViewById(R.id.tvNumeIngredientInregistrare);
            viewHolder.stoc = convertView.findViewById(R.id.tvStocIngredientInregistrare);
            viewHolder.alimentare = convertView.findViewById(R.id.tvAlimentareIngredientInregistrare);
            viewHolder.um = convertView.findViewById(R.id.tvUmIngredientInregistrare);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.cod.setText(ingrediente.getCodIngredient());
        // Every field is set on each call because a recycled row still shows the values of the
        // item it displayed before.
        viewHolder.nume.setText(ingrediente.getNumeIngredient());
        viewHolder.stoc.setText(ingrediente.getStocIngredient());
        viewHolder.alimentare.setText(ingrediente.getAlimentareIngredient());
        viewHolder.um.setText(ingrediente.getUMIngredient());
        // Return the completed view to render on screen
        return convertView;
    }

}
