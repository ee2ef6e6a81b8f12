/*
 * Lists RaportSyncInregistrariModel items with item_sync_inregistrari and colours each row by
 * whether InregistrariMasterController reports a positive server id for that record. getView binds
 * four text fields through a ViewHolder kept in the view tag. It then parses the record id back
 * from its TextView and passes it to getIdServer. Green or red goes to the idAparat, date and
 * server id fields, while the record id field's colour is left as it is.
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
import ro.talsavia.coffeerepo.database.controllers.InregistrariMasterController;
import ro.talsavia.coffeerepo.database.models.RaportSyncInregistrariModel;

public class RaportSyncInregistrariAdapter extends ArrayAdapter<RaportSyncInregistrariModel> {

    public RaportSyncInregistrariAdapter(Context context, ArrayList<RaportSyncInregistrariModel> inregistrari) {
        super(MainApplication.getContext(), R.layout.item_sync_inregistrari, inregistrari);
    }

    /**
     * Holds the four TextViews of one row, cached in the row's tag.
     */
    public class ViewHolder {
        TextView idInregistrare;
        TextView idAparat;
        TextView dataInregistrare;
        TextView idServer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RaportSyncInregistrariModel inregistrari = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // Inflation and findViewById happen only for a new row; a recycled row supplies its holder
        // through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(MainApplication.getContext());
            convertView = inflater.inflate(R.layout.item_sync_inregistrari, parent, false);
            viewHolder.idInregistrare = convertView.findViewById(R.id.tvSyncIdInregistrare);
            viewHolder.idAparat = convertView.findViewById(R.id.tvSyncIdAparat);
            viewHolder.dataInregistrare = convertView.findViewById(R.id.tvSyncDataInregistrare);
            viewHolder.idServer = convertView.findViewById(R.id.tvSyncIdServer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.idInregistrare.setText(inregistrari.getIdInregistrare());
        viewHolder.idAparat.setText(inregistrari.getIdAparat());
        viewHolder.dataInregistrare.setText(inregistrari.getDataInregistrare());
        viewHolder.idServer.setText(inregistrari.getIdServer());

        // Green when the record already has a server id, red otherwise
        InregistrariMasterController inregistrariMasterController = new InregistrariMasterController();
        // The text must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException. Example: getIdInregistrare "7" gives id_inregistrare 7.
        int id_inregistrare = Integer.valueOf(((TextView) convertView.findViewById(R.id.tvSyncIdInregistrare)).getText().toString());
        // A result above zero turns the three fields green; 0 or less turns them red. Both
        // branches run because recycled rows keep their old colour.
        if(inregistrariMasterController.getIdServer(id_inregistrare) > 0){
            viewHolder.idAparat.setTextColor(Color.GREEN);
            viewHolder.dataInregistrare.setTextColor(Color.GREEN);
            viewHolder.idServer.setTextColor(Color.GREEN);
        }else{
            viewHolder.idAparat.setTextColor(Color.RED);
            viewHolder.dataInregistrare.setTextColor(Color.RED);
            viewHolder.idServer.setTextColor(Color.RED);
        }
        // Return the completed view to render on screen
        return convertView;
    }

}
