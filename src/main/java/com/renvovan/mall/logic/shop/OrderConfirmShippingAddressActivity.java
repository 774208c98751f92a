/*
 * Collects a shipping consignee's details in a form and returns them to the caller. Existing
 * details from the intent, if any, pre-fill the form. The country spinner is filled
 * asynchronously, and pre-filling waits until that finishes because it selects a country through
 * the spinner's adapter. The mail field starts with the logged-in user's address, which
 * pre-filling may replace. The confirm button validates the fields, builds a new SOConsigneeInfo,
 * returns it under the key "__consignee$info$dto__" with RESULT_OK, and finishes.
 */
package com.renvovan.mall.logic.shop;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataRender;
import com.selsatec.android.widget.RenderedSpinnerAdapter;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.mall.IntentFactory;
import com.renvovan.mall.MallGlobal;
import com.renvovan.mall.ObjectFactory;
import com.renvovan.mall.Utility;
import com.renvovan.mall.shop.dto.SOConsigneeInfo;

import droid.app.hp.work.R;

public class OrderConfirmShippingAddressActivity extends DataLoadableActivity {
    private EditText sunameTextView = null;
    private EditText nameTextView = null;
    private Spinner countrySpinner = null;
    private EditText cityTextView = null;
    private EditText addressTextView = null;
    private EditText mailTextView = null;
    private EditText codeTextView = null;
    private EditText phoneTextView = null;
    private EditText appenderTextView = null;
    private Button sureBtn = null;
    /**
     * Details to edit, parsed from the intent; null means a new address, and the form keeps its
     * defaults.
     */
    private SOConsigneeInfo consigneeInfoForInit = null;
    /**
     * Most recently built result; getConsigneeInfo replaces it with a new object on each call.
     */
    private SOConsigneeInfo ci = null;

    @Override
    protected void initDataFromIntent()
    {
        this.consigneeInfoForInit = IntentFactory.parseOrderConfirmShippingAddressActivityIntent(this.getIntent());
    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.common_mall_shop_layout_shipping_address_titleBar;
        setContentView(R.layout.common_mall_shop_layout_shipping_address);

        setTitle(R.string.common_mall_consignee_info_title);
        sunameTextView  = (EditText)findViewById(R.id.common_mall_shop_layout_shipping_address_suname);
        nameTextView = (EditText)findViewById(R.id.common_mall_shop_layout_shipping_address_name);
        cityTextView = (EditText)findViewById(R.id.common_mall_shop_layout_shipping_address_city);
        addressTextView = (EditText)findViewById(R.id.common_mall_shop_layout_shipping_address_address);
        codeTextView = (EditText)findViewById(R.id.common_mall_shop_layout_shipping_address_code);
        mailTextView = (EditText)findViewById(R.id.common_mall_shop_layout_shipping_address_email);
        phoneTextView = (EditText)findViewById(R.id.common_mall_shop_layout_shipping_address_phone);
        appenderTextView = (EditText)findViewById(R.id.common_mall_shop_layout_shipping_address_appender);
        countrySpinner = ObjectFactory.createCountrySpinner(this, R.id.common_mall_shop_layout_shipping_address_country);
        sureBtn = (Button)findViewById(R.id.common_mall_shop_layout_shipping_address_sureBtn);

        // Default mail for a new address; initForModify overwrites it when existing details were
        // passed in.
        mailTextView.setText(MallGlobal.getMallProviderInstance(this).getRobotimeMall().getLoginedUserMail());



        // Loads the country renderer off the UI thread and fills the spinner with it.
        new WidgetUtils.RenderedSpinnerCreatorAsync(this, countrySpinner)
        {
            @Override
            protected DataRender fetchDataRender() {
                return ObjectFactory.createCountryRenderer(OrderConfirmShippingAddressActivity.this);
            }

            @Override
            protected void onPostExecute(DataRender dr) {
                super.onPostExecute(dr);
                // initForModify casts the spinner's adapter to RenderedSpinnerAdapter to select
                // the country, so it runs only after this setup completes.
                initForModify();
            }
        }.execute();
    }

    @Override
    protected void initListeners()
    {
        this.sureBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(chkViewTextValidate())
                {
                    Intent intent = new Intent();
                    // The caller reads the result under this exact key, so both sides must use the
                    // same string.
                    intent.putExtra("__consignee$info$dto__", getConsigneeInfo());

                    // Nothing is returned when validation fails, and the screen stays open.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initForModify()
    {
        // With no existing details, nothing is pre-filled and only the default mail stays.
        if(this.consigneeInfoForInit != null)
        {
            sunameTextView.setText(consigneeInfoForInit.getConsignee_surname());
            nameTextView.setText(consigneeInfoForInit.getConsignee_name());
            ((RenderedSpinnerAdapter)countrySpinner.getAdapter()).setSelectedItem(consigneeInfoForInit.getCountry_of_consignee());
            cityTextView.setText(consigneeInfoForInit.getCity_of_consignee());
            addressTextView.setText(consigneeInfoForInit.getAddr_of_consignee());
            mailTextView.setText(consigneeInfoForInit.getMail_of_consignee());
            codeTextView.setText(consigneeInfoForInit.getCode_of_consignee());
            phoneTextView.setText(consigneeInfoForInit.getPhone_of_consignee());
            appenderTextView.setText(consigneeInfoForInit.getAppender());
        }
    }

    private SOConsigneeInfo getConsigneeInfo()
    {
        // Builds a new object from the current field text. The country is the spinner's selected
        // key as a string, not its display name.
        ci = new SOConsigneeInfo();
        ci.setConsignee_surname(sunameTextView.getText().toString());
        ci.setConsignee_name(nameTextView.getText().toString());
        ci.setCountry_of_consignee(((RenderedSpinnerAdapter)countrySpinner.getAdapter()).getSelectedKey().toString());
        ci.setCity_of_consignee(cityTextView.getText().toString());
        ci.setAddr_of_consignee(addressTextView.getText().toString());
        ci.setMail_of_consignee(mailTextView.getText().toString());
        ci.setCode_of_consignee(codeTextView.getText().toString());
        ci.setPhone_of_consignee(phoneTextView.getText().toString());
        ci.setAppender(appenderTextView.getText().toString());
        return ci;
    }

    /**
     * Whitespace-only text counts as empty; for example "  " trims to "" and returns true.
     */
    private boolean ViewTextIsNull(EditText view)
    {
        if(view.getText() == null || "".equals(view.getText().toString().trim()))
            return true;
        return false;
    }

    /**
     * Fields are checked in a fixed order, and the first failure shows its own toast and returns
     * false. For example, an empty city with an empty phone reports only the city. Email format is
     * checked last, after every field is non-empty. Country and the appender field are not
     * checked.
     */
    private boolean chkViewTextValidate()
    {
        if(ViewTextIsNull(sunameTextView))
        {
            Toast.makeText(this, R.string.common_mall_consignee_info_address_suname_validate, Toast.LENGTH_LONG).show();
            return false;
        }
        else if(ViewTextIsNull(nameTextView))
        {
            Toast.makeText(this, R.string.common_mall_consignee_info_address_name_validate, Toast.LENGTH_LONG).show();
            return false;
        }
        else if(ViewTextIsNull(cityTextView))
        {
            Toast.makeText(this, R.string.common_mall_consignee_info_address_city_validate, Toast.LENGTH_LONG).show();
            return false;
        }
        else if(ViewTextIsNull(addressTextView))
        {
            Toast.makeText(this, R.string.common_mall_consignee_info_address_addr_validate, Toast.LENGTH_LONG).show();
            return false;
        }
        else if(ViewTextIsNull(codeTextView))
        {
            Toast.makeText(this, R.string.common_mall_consignee_info_address_code_validate, Toast.LENGTH_LONG).show();
            return false;
        }
        else if(ViewTextIsNull(mailTextView))
        {
            Toast.makeText(this, R.string.common_mall_consignee_info_address_mail_validate_isnull, Toast.LENGTH_LONG).show();
            return false;
        }
        else if(ViewTextIsNull(phoneTextView))
        {
            Toast.makeText(this, R.string.common_mall_consignee_info_address_phone_validate, Toast.LENGTH_LONG).show();
            return false;
        }
        else if(!Utility.isEmail(mailTextView.getText().toString()))
        {
            Toast.makeText(this, R.string.common_mall_consignee_info_address_mail_validate_isok, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * The form needs no server data; the country list comes from the renderer loaded in initViews.
     */
    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object dataToView) {

    }
}
