/*
 * Edits the line-search conditions carried in a NiuDataParser received under the "CONDITIONS"
 * extra and shows them in NiuItem rows. Tapping a row opens a city or dictionary picker through
 * NiuApplication with one of four request codes. onActivityResult uses that code to decide which
 * keys to write: the code or id plus a display name, with the row updated to match. Commit copies
 * the company text into the parser and returns the parser as the result. Clean resets the parser
 * and blanks every row.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.HashMap;

public class LineSearchActivity extends NiuBaseActivity implements View.OnClickListener {

    /**
     * Request codes sent to the pickers; onActivityResult uses them to tell which field the
     * returned data belongs to.
     */
    final int REQUEST_CODE_CITY_FROM = 0;
    final int REQUEST_CODE_CITY_TO = 1;
    final int REQUEST_CODE_TRANSPORT_TYPE = 2;
    final int REQUEST_CODE_DELIVERY_MODE = 3;

    private NiuDataParser _niuDataParser = null;
    /**
     * The currently stored transport and delivery mode ids, read just before their picker is
     * opened and passed to it.
     */
    private String _strHisTransportType = null;
    private String _strHisDeliveryMode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_search);

        TextView activity_title = (TextView)findViewById(R.id.activity_title);
        activity_title.setText(getTitle());

        // Every later read and write goes through this parser, so the screen only works when the
        // caller supplies the extra.
        _niuDataParser = (NiuDataParser)this.getIntent().getSerializableExtra("CONDITIONS");

        ((NiuItem)findViewById(R.id.Depart)).setContents((String) (_niuDataParser.getDataByKey("deliveryCity")));
        ((NiuItem)findViewById(R.id.Arrive)).setContents((String)_niuDataParser.getDataByKey("destinationCity"));
        ((NiuItem)findViewById(R.id.TransportType)).setContents((String)_niuDataParser.getDataByKey("transportModeDesc"));
        ((NiuItem)findViewById(R.id.DeliveryMode)).setContents((String)_niuDataParser.getDataByKey("deliveryModeDesc"));
        ((NiuItem)findViewById(R.id.LogisticCompany)).setEditContent((String)_niuDataParser.getDataByKey("companyName"));



        findViewById(R.id.Depart).setOnClickListener(this);
        findViewById(R.id.Arrive).setOnClickListener(this);
        findViewById(R.id.TransportType).setOnClickListener(this);
        findViewById(R.id.DeliveryMode).setOnClickListener(this);
        findViewById(R.id.btnClean).setOnClickListener(this);
        findViewById(R.id.btnCommit).setOnClickListener(this);
        findViewById(R.id.btn_backward).setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any return that carries an intent is applied, and a cancelled
        // picker with no data leaves the conditions unchanged.
        if(null!=data){
            switch (requestCode) {
                case REQUEST_CODE_CITY_FROM:
                    // The parser keeps two values per city: the code and a short display name from
                    // DisplayUtils. The same short name is shown in the row, so the screen and the
                    // data agree.
                    _niuDataParser.setData("deliveryCityCode", data.getStringExtra("CITY_CODE"));
                    _niuDataParser.setData("deliveryCity", DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
                    ((NiuItem) findViewById(R.id.Depart)).setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
                    break;

                case REQUEST_CODE_CITY_TO:
                    _niuDataParser.setData("destinationCityCode", data.getStringExtra("CITY_CODE"));
                    _niuDataParser.setData("destinationCity", DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
                    ((NiuItem) findViewById(R.id.Arrive)).setContents(DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
                    break;
                case REQUEST_CODE_TRANSPORT_TYPE:{
                    // Dictionary pickers return a map whose "dict_id" becomes the mode value and
                    // whose "dict_name" becomes both the description key and the row text.
                    HashMap<String,Object> aTransportType = (HashMap<String,Object>)data.getSerializableExtra("DICT_CHECKED_ITEM");
                    _niuDataParser.setData("transportMode", aTransportType.get("dict_id"));
                    _niuDataParser.setData("transportModeDesc", aTransportType.get("dict_name"));
                    ((NiuItem)findViewById(R.id.TransportType)).setContents((String)aTransportType.get("dict_name"));
                    break;
                }
                case REQUEST_CODE_DELIVERY_MODE:{
                    HashMap<String,Object> aDeliveryMode = (HashMap<String,Object>)data.getSerializableExtra("DICT_CHECKED_ITEM");
                    _niuDataParser.setData("deliveryMode",aDeliveryMode.get("dict_id"));
                    _niuDataParser.setData("deliveryModeDesc",aDeliveryMode.get("dict_name"));
                    ((NiuItem)findViewById(R.id.DeliveryMode)).setContents((String)aDeliveryMode.get("dict_name"));
                    break;
                }

                default:
                    break;
            }
        }


    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){
            case R.id.btn_backward:{
                finish();
                this.overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
                break;
            }
            case R.id.btnClean:{
                // The parser is reset first, and then each row is blanked by hand, because the
                // rows don't read from the parser.
                _niuDataParser.clearAndRebuild();
                ((NiuItem)findViewById(R.id.Depart)).setContents(null);
                ((NiuItem)findViewById(R.id.Arrive)).setContents(null);
                ((NiuItem)findViewById(R.id.TransportType)).setContents(null);
                ((NiuItem)findViewById(R.id.DeliveryMode)).setContents(null);
                ((NiuItem)findViewById(R.id.LogisticCompany)).setEditContent(null);
                break;
            }

            case R.id.btnCommit:{
                // Company is the only free-text field and is read only at commit time. An empty
                // entry is stored as null, so "" and an untouched field are the same condition.
                _niuDataParser.setData("companyName",TextUtils.isEmpty(((NiuItem)findViewById(R.id.LogisticCompany)).getEditContent())?null:((NiuItem)findViewById(R.id.LogisticCompany)).getEditContent());
                Intent mIntent = new Intent();
                // The edited parser is sent back under the same "CONDITIONS" key it arrived with,
                // with RESULT_OK, so the caller can read it the same way it sent it.
                mIntent.putExtra("CONDITIONS", _niuDataParser);
                this.setResult(RESULT_OK, mIntent);

                finish();
                this.overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
                break;
            }
            case R.id.Depart:
                ((NiuApplication)this.getApplication()).getCity(this, 2, REQUEST_CODE_CITY_FROM);
                break;
            case R.id.Arrive:
                ((NiuApplication)this.getApplication()).getCity(this, 2, REQUEST_CODE_CITY_TO);
                break;
            case R.id.TransportType:
                // The stored id is cast to String, so earlier writes from the dictionary map must
                // have put a String under "dict_id".
                _strHisTransportType = (String)_niuDataParser.getDataByKey("transportMode");
                ((NiuApplication)this.getApplication()).getDictSelectedItem(this, true, "transport_mode", _strHisTransportType, REQUEST_CODE_TRANSPORT_TYPE);
                break;
            case R.id.DeliveryMode:
                _strHisDeliveryMode = (String)_niuDataParser.getDataByKey("deliveryMode");
                ((NiuApplication)this.getApplication()).getDictSelectedItem(this, true, "delivery_mode", _strHisDeliveryMode, REQUEST_CODE_DELIVERY_MODE);
                break;
            default:
                break;
        }
    }
}
