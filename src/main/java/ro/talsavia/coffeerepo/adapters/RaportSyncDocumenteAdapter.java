/*
 * Lists RaportSyncDocumenteModel items with item_sync_documente, showing id, code, number, date
 * and server id, and colours all five fields by what DocumenteMasterController reports for that
 * document. getView fills the cached TextViews first, then reads the id back from its TextView,
 * asks getIdServer for the stored value and picks green or red. The check builds a new controller
 * and runs a lookup on every getView call, including for recycled rows.
 */
package ro.talsavia.coffeerepo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.R;
import ro.talsavia.coffeerepo.database.controllers.DocumenteMasterController;
import ro.talsavia.coffeerepo.database.models.RaportSyncDocumenteModel;

public class RaportSyncDocumenteAdapter extends ArrayAdapter<RaportSyncDocumenteModel> {

    public RaportSyncDocumenteAdapter(Context context, ArrayList<RaportSyncDocumenteModel> documente) {
        super(MainApplication.getContext(), R.layout.item_sync_documente, documente);
    }

    /**
     * Holds the five TextViews of one row; it is stored in the row's tag.
     */
    public class ViewHolder {
        TextView idDocument;
        TextView codDocument;
        TextView nrDocument;
        TextView dataDocument;
        TextView idDocumentServer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RaportSyncDocumenteModel documente = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A new row is inflated and its five fields looked up only when there is nothing to
        // recycle.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(MainApplication.getContext());
            convertView = inflater.inflate(R.layout.item_sync_documente, parent, false);
            viewHolder.idDocument = convertView.findViewById(R.id.tvSyncIdDocument);
            viewHolder.codDocument = convertView.findViewById(R.id.tvSyncCodDocument);
            viewHolder.nrDocument = convertView.findViewById(R.id.tvSyncNrDocument);
            viewHolder.dataDocument = convertView.findViewById(R.id.tvSyncDataDocument);
            viewHolder.idDocumentServer = convertView.findViewById(R.id.tvSyncIdServerDocument);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.idDocument.setText(documente.getIdDocument());
        viewHolder.codDocument.setText(documente.getCodDocument());
        viewHolder.nrDocument.setText(documente.getNrDocument());
        viewHolder.dataDocument.setText(documente.getDataDocument());
        viewHolder.idDocumentServer.setText(documente.getIdServer());

        // Green when the document already has a server id, red otherwise
        DocumenteMasterController documenteMasterController = new DocumenteMasterController();
        // The id is parsed from the text just set from getIdDocument, so it must be a decimal
        // integer string, or Integer.valueOf throws NumberFormatException. Example: getIdDocument
        // "42" gives id_document 42, which is then passed to getIdServer.
        int id_document = Integer.valueOf(((TextView) convertView.findViewById(R.id.tvSyncIdDocument)).getText().toString());
        // Only a result strictly above zero gives green; 0 or a negative result gives red. Both
        // branches set the colour because a recycled row keeps the colour of its previous item.
        if(documenteMasterController.getIdServer(id_document) > 0){
            viewHolder.idDocument.setTextColor(Color.GREEN);
            viewHolder.codDocument.setTextColor(Color.GREEN);
            viewHolder.nrDocument.setTextColor(Color.GREEN);
            viewHolder.dataDocument.setTextColor(Color.GREEN);
            viewHolder.idDocumentServer.setTextColor(Color.GREEN);
        }else{
            viewHolder.idDocument.setTextColor(Color.RED);
            viewHolder.codDocument.setTextColor(Color.RED);
            viewHolder.nrDocument.setTextColor(Color.RED);
            viewHolder.dataDocument.setTextColor(Color.RED);
            viewHolder.idDocumentServer.setTextColor(Color.RED);
        }
        // Return the completed view to render on screen
        return convertView;
    }

}
