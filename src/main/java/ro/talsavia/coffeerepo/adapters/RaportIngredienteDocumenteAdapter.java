/*
 * Adapter for a document's ingredient rows that shows code, name, unit and quantity, with a
 * case-insensitive filter on the ingredient name. Rows reuse views through a ViewHolder kept in
 * the tag. The first getFilter call copies all current rows into ingrediente; each pass fills
 * ingredienteFiltrate from that copy, and publishResults replaces the adapter's rows with the
 * outcome.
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

import java.util.ArrayList;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.database.models.RaportIngredienteDocumenteModel;

public class RaportIngredienteDocumenteAdapter extends ArrayAdapter<RaportIngredienteDocumenteModel> implements Filterable {

    /**
     * All rows as they stood at the first getFilter call; later filters always search this copy.
     */
    private ArrayList<RaportIngredienteDocumenteModel> ingrediente;
    /**
     * Matches found by the most recent filtering pass.
     */
    private ArrayList<RaportIngredienteDocumenteModel> ingredienteFiltrate;

    public RaportIngredienteDocumenteAdapter(Context context, ArrayList<RaportIngredienteDocumenteModel> ingredienteDocumente) {
        // The context argument is unused; the super constructor gets the application context and
        // keeps the given list as its data.
        super(MainApplication.getContext(), R.layout.item_documente_ingrediente, ingredienteDocumente);
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        //întâi, obținem datele din modelul de date de pe poziția actuală
        RaportIngredienteDocumenteModel ingredient = getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // A new row is inflated and its four views are looked up once, then kept in the holder
            // set on the tag.
            convertView = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.item_documente_ingrediente, parent, false);
            viewHolder.cod = convertView.findViewById(R.id.tvCodIngredientDocument);
            viewHolder.nume = convertView.findViewById(R.id.tvNumeIngredientDocument);
            viewHolder.um = convertView.findViewById(R.id.tvUmIngredientDocument);
            viewHolder.cantitate = convertView.findViewById(R.id.tvCantitateIngredientDocument);

            //stocăm obiectul în etichetă
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.cod.setText(ingredient.getCodIngredient());
        viewHolder.nume.setText(ingredient.getNumeIngredient());
        viewHolder.um.setText(ingredient.getUMIngredient());
        viewHolder.cantitate.setText(ingredient.getCantitateIngredient());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Every ingredient is kept once, before the first filter narrows the rows shown.
        if (ingrediente == null) {
            ingrediente = new ArrayList<>();
            // The copy comes from getCount and getItem at this moment, so rows added later are not
            // in it.
            for (int i = 0; i < getCount(); i++) ingrediente.add(getItem(i));
        }
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // The result list starts empty on every pass, so no state from an earlier query remains.
                ingredienteFiltrate = new ArrayList<>();

                // A null or empty query gives every ingredient.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = ingrediente.size();
                    filterResults.values = ingrediente;
                } else {
                    // Both the query and each name are lowercased, so matching ignores case: the
                    // query "Lap" becomes "lap" and matches the name "Lapte praf".
                    String cautare = charSequence.toString().toLowerCase();
                    for (int i = 0; i < ingrediente.size(); i++) {
                        if (ingrediente.get(i).getNumeIngredient().toLowerCase().contains(cautare)) {
                            ingredienteFiltrate.add(ingrediente.get(i));
                        }
                        // The count is refreshed on each iteration, so it ends equal to the number
                        // of matches; if the copy is empty the loop never runs and count stays at
                        // its default of 0.
                        filterResults.count = ingredienteFiltrate.size();
                    }
                    filterResults.values = ingredienteFiltrate;
                }
                return filterResults;
            }

            // FilterResults.values is typed as Object, so the cast back to the list type is
            // unchecked.
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // ingrediente is a list apart from the adapter's own, so clear leaves it intact
                // and an empty query restores every ingredient.
                clear();
                addAll((ArrayList<RaportIngredienteDocumenteModel>) filterResults.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * Keeps the code, name, unit and quantity TextViews of one inflated row.
     */
    public class ViewHolder {
        TextView cod;
        TextView nume;
        TextView um;
        TextView cantitate;
    }
}
