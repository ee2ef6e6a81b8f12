/*
 * Adapter for counter readings that shows code, name and value per row. New rows are inflated from
 * item_inregistrari_contoare, and their three TextViews are found once and kept in a ViewHolder
 * set as the row's tag. Recycled rows take the holder back from the tag, and every call writes the
 * current item's fields into it.
 */
package ro.talsavia.coffeerepo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.database.models.RaportContoareInregistrariModel;

public class RaportContoareInregistrariAdapter extends ArrayAdapter<RaportContoareInregistrariModel> {

        public RaportContoareInregistrariAdapter(Context context, ArrayList<RaportContoareInregistrariModel> contoare) {
            // The application context is passed on in place of the context parameter, and the list
            // becomes the data ArrayAdapter shows.
            super(MainApplication.getContext(), R.layout.item_inregistrari_contoare, contoare);
        }

        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {
            //întâi, obținem datele din modelul de date de pe poziția actuală
            RaportContoareInregistrariModel contoare = getItem(position);

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.item_inregistrari_contoare, parent, false);
                viewHolder.cod = convertView.findViewById(R.id.tvCodContorInregistrare);
                viewHolder.nume = convertView.findViewById(R.id.tvNumeContorInregistrare);
                viewHolder.valoare = convertView.findViewById(R.id.tvValoareContorInregistrare);

                //stocăm obiectul în etichetă
                convertView.setTag(viewHolder);
            } else {

                // The tag was set when this row was first inflated, so the cast gets the holder
                // for this same layout.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.cod.setText(contoare.getCod());
            viewHolder.nume.setText(contoare.getNume());
            viewHolder.valoare.setText(contoare.getValoare());

            return convertView;
        }

        /**
         * Caches the code, name and value TextViews of one inflated row.
         */
        public class ViewHolder {
            TextView cod;
            TextView nume;
            TextView valoare;
        }
    }
