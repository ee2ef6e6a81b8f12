/*
 * Adapter for master document rows that shows id, name, number and date. Each new row is inflated
 * from item_documente_master, and its four TextViews are cached in a ViewHolder stored in the
 * view's tag; a recycled row reads that holder back. Each getView call then writes the four fields
 * of the item at that position.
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
import ro.talsavia.coffeerepo.database.models.RaportDocumenteMasterModel;

public class RaportDocumenteMasterAdapter extends ArrayAdapter<RaportDocumenteMasterModel> {

        public RaportDocumenteMasterAdapter(Context context, ArrayList<RaportDocumenteMasterModel> documente) {
            // The context parameter is ignored; the application context and the given document
            // list go to ArrayAdapter, which shows that list.
            super(MainApplication.getContext(), R.layout.item_documente_master, documente);
        }

        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {
            //întâi, obținem datele din modelul de date de pe poziția actuală
            RaportDocumenteMasterModel documente = getItem(position);

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                // This branch runs only when the list has no recycled view to give; it is the only
                // place findViewById runs.
                convertView = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.item_documente_master, parent, false);
                viewHolder.idDocument = convertView.findViewById(R.id.tvIdDocumentMaster);
                viewHolder.numeDocument = convertView.findViewById(R.id.tvNumeDocumentMaster);
                viewHolder.nrDocument = convertView.findViewById(R.id.tvNrDocumentMaster);
                viewHolder.dataDocument = convertView.findViewById(R.id.tvDataDocumentMaster);

                //stocăm obiectul în etichetă
                convertView.setTag(viewHolder);
            } else {

                // Reusing the holder from the tag means a recycled row is only rebound, never
                // looked up again.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.idDocument.setText(documente.getIdDocument());
            viewHolder.numeDocument.setText(documente.getNumeDocument());
            viewHolder.nrDocument.setText(documente.getNrDocument());
            viewHolder.dataDocument.setText(documente.getDataDocument());

            return convertView;
        }

        /**
         * Holds the four TextViews of one row between getView calls.
         */
        public class ViewHolder {
            TextView idDocument;
            TextView numeDocument;
            TextView nrDocument;
            TextView dataDocument;
        }
    }
