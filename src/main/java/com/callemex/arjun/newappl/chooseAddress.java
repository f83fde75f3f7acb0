/*
 * Collects a delivery address for the item named in the launching intent. The fields are prefilled
 * from the default shared preferences; Continue requires a phone number, saves every field back to
 * those preferences, POSTs them as JSON to a user-creation endpoint and opens a web page with the
 * phone number, item id and price in its query. The POST and the page launch run independently:
 * the page opens at once, without waiting for the POST to finish or checking its result.
 */
package com.callemex.arjun.newappl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class chooseAddress extends AppCompatActivity {

    /**
     * The preferences hold the last address entered, so it is shown again on the next visit.
     */
    private SharedPreferences mPreferances;
    private SharedPreferences.Editor mEditor;



    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);

        final Button button = (Button) findViewById(R.id.address_continue_button);
        final EditText firstName = (EditText)findViewById(R.id.address_first_name);
        final EditText lastName = (EditText)findViewById(R.id.address_last_name);
        final EditText address1 = (EditText)findViewById(R.id.address_line1);
        final EditText address2 = (EditText)findViewById(R.id.address_line2);
        final EditText country = (EditText)findViewById(R.id.address_country);
        final EditText state = (EditText)findViewById(R.id.address_state);
        final EditText city = (EditText)findViewById(R.id.address_city);
        final EditText code = (EditText)findViewById(R.id.address_code);
        final EditText phone = (EditText)findViewById(R.id.address_phone);


        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mPreferances = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor=mPreferances.edit();
        // Keys that were never saved load as empty fields.
        firstName.setText(mPreferances.getString("firstname",""));
        lastName.setText(mPreferances.getString("lastname",""));
        address1.setText(mPreferances.getString("address1",""));
        address2.setText(mPreferances.getString("address2",""));
        country.setText(mPreferances.getString("country",""));
        state.setText(mPreferances.getString("state",""));
        city.setText(mPreferances.getString("city",""));
        code.setText(mPreferances.getString("code",""));
        phone.setText(mPreferances.getString("phone",""));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Enter Address");

        // Both extras come from the launching intent and are only read when the query for the
        // opened page is built.
        Log.i("itemID",getIntent().getStringExtra("ITEMID"));
        final String itemID=getIntent().getStringExtra("ITEMID");
        final String price =getIntent().getStringExtra("DISCOUNTPRICE");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the phone number is required; every other field may be left empty.
                if(phone.getText().toString().matches(""))
                {
                    Toast.makeText(getApplicationContext(), "Please enter a phone number", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Every field is saved before the request is sent, so it is kept even if the
                    // POST fails.
                    mEditor.putString("firstname",firstName.getText().toString());
                    mEditor.putString("lastname",lastName.getText().toString());
                    mEditor.putString("address1",address1.getText().toString());
                    mEditor.putString("address2",address2.getText().toString());
                    mEditor.putString("country",country.getText().toString());
                    mEditor.putString("state",state.getText().toString());
                    mEditor.putString("city",city.getText().toString());
                    mEditor.putString("code",code.getText().toString());
                    mEditor.putString("phone",phone.getText().toString());
                    // commit writes the preferences to disk synchronously and returns only when
                    // the write is done.
                    mEditor.commit();
                    // Each press makes its own queue; the response and error listeners stop it
                    // once the single request is over.
                    try {RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                        String URL = "http://shop-api.example:3000/createUser";
                        JSONObject jsonBody = new JSONObject();
                        jsonBody.put("firstname",firstName.getText());
                        jsonBody.put("lastname",lastName.getText());
                        jsonBody.put("address1",address1.getText());
                        jsonBody.put("address2",address2.getText());
                        jsonBody.put("country",country.getText());
                        jsonBody.put("state",state.getText());
                        jsonBody.put("city",city.getText());
                        jsonBody.put("code",code.getText());
                        jsonBody.put("phone",phone.getText());
                        // The body is serialized once here, so edits made after the press do not
                        // change what is sent.
                        final String requestBody = jsonBody.toString();

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("VOLLEY", response);
                                requestQueue.stop();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("VOLLEY", error.toString());
                                requestQueue.stop();
                            }
                        }) {
                            @Override
                            public String getBodyContentType() {
                                // Tells the server that the body is UTF-8 JSON.
                                return "application/json; charset=utf-8";
                            }

                            @Override
                            public byte[] getBody() throws AuthFailureError {
                                try {
                                    // The JSON text is sent as UTF-8 bytes; if that encoding
                                    // cannot be used, the error is logged and the request is sent
                                    // with no body.
                                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                                } catch (UnsupportedEncodingException uee) {
                                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                                    return null;
                                }
                            }

                            @Override
                            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                // The response body is ignored and only the HTTP status code is
                                // passed on, so onResponse logs a value such as "200".
                                String responseString = "";
                                if (response != null) {
                                    responseString = String.valueOf(response.statusCode);
                                    // can get more details such as response.headers
                                }
                                // The cache entry is parsed from the response headers.
                                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                            }

                        };

                        requestQueue.add(stringRequest);
                    }catch(JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the phone number is URL-encoded; itemID and price are added to the
                    // query exactly as they came in the intent.
                    Uri uri = Uri.parse("http://shop-api.example:8085?senderID="+Uri.encode(phone.getText().toString())+"&itemID="+itemID+"&price="+price);
                    Intent intent =new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

    }
}
