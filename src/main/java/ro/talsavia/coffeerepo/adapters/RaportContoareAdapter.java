/*
 * Adapter for counter rows that shows each counter's code and name. A row is inflated from
 * item_contoare only when there is no recycled view to reuse; its TextViews are looked up once,
 * kept in a ViewHolder stored as the view's tag, and refilled from the item at each position.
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
import ro.talsavia.coffeerepo.database.models.RaportContoareModel;

public class RaportContoareAdapter extends ArrayAdapter<RaportContoareModel> {

        public RaportContoareAdapter(Context context, ArrayList<RaportContoareModel> contoare) {
            // The context parameter is not used; the super call gets the application context and
            // uses the given list as the adapter's data.
            super(MainApplication.getContext(), R.layout.item_contoare, contoare);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            //întâi, obținem datele din modelul de date de pe poziția actuală
            RaportContoareModel contoare = getItem(position);

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.item_contoare, parent, false);
                viewHolder.cod = convertView.findViewById(R.id.tvCodContor);
                viewHolder.nume = convertView.findViewById(R.id.tvNumeContor);

                //stocăm obiectul în etichetă
                convertView.setTag(viewHolder);
            } else {

                // A recycled row already carries its holder, so no views are looked up again.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.cod.setText(contoare.getCod());
            viewHolder.nume.setText(contoare.getNume());

            return convertView;
        }

        public class ViewHolder {
            TextView cod;
            TextView nume;
        }
    }
