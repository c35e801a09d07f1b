/*
 * Shows the driver's invoices from the MDP location service in a list and lets the user confirm
 * the checked ones. getInvoiceList fills _listData, which the adapter shares, and then clears any
 * checked rows so old positions don't point at new rows. The confirm button runs postFp, which
 * turns checked positions into invoice codes in fqList. doFp then confirms those codes one at a
 * time, using postIndex as the cursor. After the last success, or after a failure past the first
 * invoice, the list is reloaded.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alct.mdp.MDPLocationCollectionManager;
import com.alct.mdp.callback.OnDownloadResultListener;
import com.alct.mdp.callback.OnResultListener;
import com.alct.mdp.model.Invoice;
import com.alct.mdp.response.GetInvoicesResponse;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListActivity extends NiuBaseActivity implements View.OnClickListener {
    protected EmptyLayout mErrorLayout = null;
    /**
     * Backing list owned by this activity and handed to the adapter; it is cleared and refilled in
     * place, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<Invoice> _listData = new ArrayList<>();
    private ListView _listview = null;
    private NiuAdapter _niuAdapter = null;
    /**
     * Invoice codes waiting to be confirmed, rebuilt on every confirm press and read by index in
     * doFp.
     */
    private List<String> fqList = new ArrayList<String>();
    private LinearLayout progress_bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);

        findViewById(R.id.btn_back_activity).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        progress_bar = (LinearLayout)findViewById(R.id.progress_bar);

        TextView activity_title = (TextView)findViewById(R.id.activity_title);
        mErrorLayout = (EmptyLayout)findViewById(R.id.error_layout);
        mErrorLayout.setNoDataContent(getResources().getString(R.string.desc_no_matching_data));
        mErrorLayout.setErrorType(EmptyLayout.NODATA);

        activity_title.setText(getTitle());

        _niuAdapter = new NiuAdapter(1700, _listData, this);
        _listview = (ListView) findViewById(R.id.listView);
        _listview.setDivider(new ColorDrawable(getResources().getColor(R.color.g5)));
        _listview.setDividerHeight(ViewUtils.dip2px(this, 10.0F));
        _listview.setAdapter(_niuAdapter);
        // The first load happens immediately on creation; the progress bar stays visible until one
        // of the callbacks hides it.
        getInvoiceList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back_activity:
                finish();
                break;
            case R.id.btnConfirm:
                // With no loaded invoices there is nothing to check, so the confirm press is
                // ignored.
                if (_listData.size() > 0){
                    postFp();
                }
                break;
        }
    }

    private void getInvoiceList(){
        progress_bar.setVisibility(View.VISIBLE);
        MDPLocationCollectionManager.getInvoices(this, "", 30, 1, new OnDownloadResultListener() {
            @Override
            public void onSuccess(Object obj) {
                _listData.clear();
                progress_bar.setVisibility(View.GONE);
                GetInvoicesResponse getInvoicesResponse = null;
                if(obj instanceof GetInvoicesResponse){
                    getInvoicesResponse = (GetInvoicesResponse)obj;
                }
                // A null invoice list is treated like an empty one, which shows the no-data layout
                // below.
                List<Invoice> list = getInvoicesResponse.getDriverInvoices();
                if (list != null){
                    for (int i = 0; i<list.size(); i++){
                        _listData.add(list.get(i));
                    }
                }
                if (_listData.size() == 0){
                    mErrorLayout.setVisibility(View.VISIBLE);
                }else{
                    mErrorLayout.setVisibility(View.GONE);
                }

                if (_niuAdapter != null){
                    // Checked state belongs to list positions, not invoices, so it is reset before
                    // the new data is shown; otherwise a row at the same position would appear
                    // selected.
                    clearChoose();
                    _niuAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                Toast.makeText(InvoiceListActivity.this,code + message, Toast.LENGTH_SHORT).show();
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Index into fqList of the invoice currently being confirmed; it also counts how many have
     * succeeded so far.
     */
    private int postIndex;
    private void postFp(){
        postIndex = 0;
        fqList.clear();
        // The array can hold positions whose value is false (for example, rows that were
        // unchecked), so only true entries are used. For {0:true, 2:false, 3:true}, the codes of
        // rows 0 and 3 are queued.
        SparseBooleanArray checkeds = _listview.getCheckedItemPositions();
        for (int i = 0; i<checkeds.size(); i++){
            if(checkeds.valueAt(i)){
                fqList.add(_listData.get(checkeds.keyAt(i)).getDriverInvoiceCode());
            }
        }
        if (fqList.size() > 0){
            doFp();
        }
    }
    // Confirms the selected invoices one at a time, starting the next after each success
    private void doFp(){
        if (postIndex < fqList.size()) {
            MDPLocationCollectionManager.confirmInvoice(InvoiceListActivity.this, fqList.get(postIndex), new OnResultListener() {
                @Override
                public void onSuccess() {
                    Log.e("安联", "上传票成功");
                    postIndex++;
                    // The next confirmation is started before the completion check. When postIndex
                    // has just reached the size, this call does nothing and the check below
                    // reports success and reloads.
                    doFp();
                    if (postIndex == fqList.size()){
                        Toast.makeText(InvoiceListActivity.this,"开票成功", Toast.LENGTH_SHORT).show();
                        getInvoiceList();
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    // If the very first invoice fails, nothing has changed on the server, so only
                    // the error is shown. A later failure stops the chain and reloads the list so
                    // that rows already confirmed reflect their new state.
                    if (postIndex == 0){
                        Toast.makeText(InvoiceListActivity.this,code + message, Toast.LENGTH_SHORT).show();
                    }else{
                        getInvoiceList();
                    }
                }
            });
        }
    }

    private void clearChoose(){
        SparseBooleanArray checkeds = _listview.getCheckedItemPositions();
        // Each known position is unchecked, including ones already false, which has no further
        // effect.
        if (checkeds != null && checkeds.size() > 0){
            for (int i = 0; i<checkeds.size(); i++){
                _listview.setItemChecked(checkeds.keyAt(i), false);
            }
        }
    }
}
