/*
 * A BaseAdapter over any list, where type picks how a row is built. Only type 1700 builds rows: an
 * inflated item_invoice TextView showing an Invoice's driver invoice code, shipment code and
 * amount through the invoice_row template.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alct.mdp.model.Invoice;
import com.pelvomex.xiaoniuandroid.R;

import java.util.List;

/**
 * The app's list adapter: the row is made by type. 1700 is the driver's MDP invoice, a checkable
 * row (code, shipment, amount) for a list in multiple choice mode.
 */
public class NiuAdapter extends BaseAdapter {
    /**
     * Fixed per adapter; for any type other than 1700, getView hands back convertView unchanged.
     */
    private final int type;
    private final List<?> listData;
    private final Context context;

    public NiuAdapter(int type, List<?> listData, Context context) {
        this.type = type;
        this.listData = listData;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Rows and item ids follow list order; the id of a row is its position.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (type == 1700) {
            if (convertView == null) {
                // Inflated only when there is no recycled row; the root of item_invoice must be a
                // TextView, since it is cast below.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice, parent, false);
            }
            // For type 1700 every element must be an Invoice, or this cast throws.
            Invoice invoice = (Invoice) listData.get(position);
            ((TextView) convertView).setText(context.getString(R.string.invoice_row,
                    invoice.getDriverInvoiceCode(), invoice.getShipmentCode(), invoice.getAmount()));
        }
        return convertView;
    }
}
