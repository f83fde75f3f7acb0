/*
 * Fetches a JSON array of products over HTTP with Volley, shows them two per row in a list, and
 * opens a details screen when a product card is tapped. onCreateView sends one GET request and
 * sets a pull-to-refresh listener that sends the same request again. Each response clears and
 * refills six static parallel string lists, one entry per product, then sets a new ProductAdapter
 * on the list. The adapter reads those lists by index, so they must stay equal in length, and the
 * parse loops trim partial entries to keep that true. onAttach requires the host activity to
 * implement the listener interface, and onDetach clears it.
 */
package com.callemex.arjun.newappl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class BlankFragment3 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    int j = 0;

    public BlankFragment3() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the argument bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads them back into mParam1 and mParam2.
     */
    public static BlankFragment3 newInstance(String param1, String param2) {
        BlankFragment3 fragment = new BlankFragment3();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance, and then both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * These six lists are parallel: index k in each describes the same product. They are static,
     * so every instance of this fragment shares them and they outlive any one view. Values are
     * kept as the received strings, and getView later parses both prices as ints.
     */
    static List<String> ORIGINALPRICE=new ArrayList<>();
    static List<String> DISCOUNTPRICE=new ArrayList<>();
    static List<String> NAMES=new ArrayList<>();
    static List<String> DESCRIPTION=new ArrayList<>();
    static List<String> PRODUCTID=new ArrayList<>();
    static List<String> IMAGES=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_blank_fragment3, container, false);
        TextView tv=(TextView) rootView.findViewById(R.id.section_label);
        final ListView itemlist=(ListView)rootView.findViewById(R.id.item_listview3);
        final SwipeRefreshLayout pullToRefresh=(SwipeRefreshLayout)rootView.findViewById(R.id.pullToRefresh3);
        // The queue is stored in a field so that the refresh listener and onDestroyView use the
        // same queue that this call creates.
        queue = Volley.newRequestQueue(getContext());
        String url = "http://shop.example:3000/showproducts3";
        // GET with a null body; Volley delivers the listener callbacks on the main thread, so the
        // list and adapter can be touched directly.
        JsonArrayRequest jsonArrayRequest= new JsonArrayRequest(Request.Method.GET,url,null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Clearing first makes each response replace the previous product set instead of
                // appending to it.
                ORIGINALPRICE.clear(); DISCOUNTPRICE.clear(); NAMES.clear(); DESCRIPTION.clear(); PRODUCTID.clear(); IMAGES.clear();
                Log.i("requestResponse1",response.toString());
                // IMAGES is filled last, so it grows only when all six fields were read. Example:
                // three objects where the second lacks DESCRIPTION. The second adds to
                // ORIGINALPRICE, DISCOUNTPRICE and NAMES, then throws. The catch trims every list
                // longer than IMAGES (size 1) back to 1, and the third object brings all six lists
                // to 2.
                for (int i = 0; i < response.length(); i++) {

                    try {
                        ORIGINALPRICE.add(response.getJSONObject(i).getString("ORIGINALPRICE"));
                        DISCOUNTPRICE.add(response.getJSONObject(i).getString("DISCOUNTPRICE"));
                        NAMES.add(response.getJSONObject(i).getString("PRODUCTNAME"));
                        DESCRIPTION.add(response.getJSONObject(i).getString("DESCRIPTION"));
                        PRODUCTID.add(response.getJSONObject(i).getString("PRODUCTID"));
                        IMAGES.add(response.getJSONObject(i).getString("IMAGEURL"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A product that lacks a field is left out whole: drop what it added before the missing one
                        for (List<String> list : Arrays.asList(ORIGINALPRICE, DISCOUNTPRICE, NAMES, DESCRIPTION, PRODUCTID)) {
                            if (list.size() > IMAGES.size()) list.remove(list.size() - 1);
                        }
                    }

                }
                Log.i("requestResponse31",ORIGINALPRICE.toString());
                // Each response gets a new adapter; its counts and views read the static lists at
                // the time the list asks for them.
                ProductAdapter productAdapter = new ProductAdapter();
                itemlist.setAdapter(productAdapter);
                productAdapter.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("requestError1", error.toString());

            }
        });
        queue.add(jsonArrayRequest);
        // A swipe repeats the initial request and its parsing on the same queue, and also ends the
        // refresh indicator when the request finishes.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("refresh","refreshed");
                String url1 = "http://shop.example:3000/showproducts3";
                JsonArrayRequest jsonArrayRequest1= new JsonArrayRequest(Request.Method.GET,url1,null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        ORIGINALPRICE.clear();
                        DISCOUNTPRICE.clear();
                        NAMES.clear();
                        DESCRIPTION.clear();
                        PRODUCTID.clear();
                        IMAGES.clear();
                        Random r=new Random();
                        // nextInt(5) yields 0 to 4; the value is only logged.
                        int random=0+r.nextInt(5);
                        Log.i("requestResponse12",response.toString());
                        Log.i("RandomNumber1",String.valueOf(random));
                        for (int i = 0; i < response.length(); i++) {

                            try {
                                ORIGINALPRICE.add(response.getJSONObject(i).getString("ORIGINALPRICE"));
                                DISCOUNTPRICE.add(response.getJSONObject(i).getString("DISCOUNTPRICE"));
                                NAMES.add(response.getJSONObject(i).getString("PRODUCTNAME"));
                                DESCRIPTION.add(response.getJSONObject(i).getString("DESCRIPTION"));
                                PRODUCTID.add(response.getJSONObject(i).getString("PRODUCTID"));
                                IMAGES.add(response.getJSONObject(i).getString("IMAGEURL"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A product that lacks a field is left out whole: drop what it added before the missing one
                                for (List<String> list : Arrays.asList(ORIGINALPRICE, DISCOUNTPRICE, NAMES, DESCRIPTION, PRODUCTID)) {
                                    if (list.size() > IMAGES.size()) list.remove(list.size() - 1);
                                }
                            }

                        }
                        Log.i("requestResponse31",ORIGINALPRICE.toString());
                        ProductAdapter productAdapter = new ProductAdapter();
                        itemlist.setAdapter(productAdapter);
                        // The swipe turned the indicator on; both the success and the error
                        // listener turn it off so it stops spinning whichever way the request
                        // ends.
                        pullToRefresh.setRefreshing(false);
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("requestError1", error.toString());
                        pullToRefresh.setRefreshing(false);

                    }
                });
                queue.add(jsonArrayRequest1);
            }
        });
        return rootView;
    }



    /**
     * Passes uri to the host activity if one is attached; between onDetach and the next onAttach
     * it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host that lacks the interface fail at attach time, not at a later
        // onButtonPressed call.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    // Stops the request queue that the view's creation started
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    class ProductAdapter extends BaseAdapter {

        // Each row shows two products side by side; the last, when the count is odd, one
        @Override
        public int getCount() {
            // Rounds up. Example: 5 products give (5+1)/2 = 3 rows, 4 give 2, and 0 give 0, so
            // getView is not called while the lists are empty.
            return (ORIGINALPRICE.size()+1)/2;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public int getItemViewType(int position){
            return position;
        }
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // A fresh row is inflated on every call and the view argument is not used, so the
            // click listeners below always capture this row's own TextViews.
            final  View v = getLayoutInflater().inflate(R.layout.customlayout2,null);
            final  TextView itemprice1 = v.findViewById(R.id.itemPrice13);
            final  TextView itemprice2 = v.findViewById(R.id.itemPrice23);
            final  TextView itemdiscount1 = v.findViewById(R.id.itemDiscount13);
            final  TextView itemdiscount2 = v.findViewById(R.id.itemDiscount23);
            final  TextView itemDescription1 = v.findViewById(R.id.itemDescription13);
            final  TextView itemDescription2 = v.findViewById(R.id.itemDescription23);
            final  TextView itemID1 = v.findViewById(R.id.itemID13);
            final  TextView itemID2 = v.findViewById(R.id.itemID23);
            final TextView itemName1=v.findViewById(R.id.itemName13);
            final TextView itemName2=v.findViewById(R.id.itemName23);
            final TextView itemIm1=v.findViewById(R.id.itemIm13);
            final TextView itemIm2=v.findViewById(R.id.itemIm23);
            final ImageView itemimage1=(ImageView)v.findViewById(R.id.itemImage13);
            final ImageView itemimage2=(ImageView)v.findViewById(R.id.itemImage23);
            TextView amzUrl1=(TextView)v.findViewById(R.id.amzurl13);
            TextView amzUrl2=(TextView)v.findViewById(R.id.amzurl23);
            CardView cardview1=v.findViewById(R.id.card_view13);
            CardView cardview2=v.findViewById(R.id.card_view23);
            final TextView disc1=(TextView)v.findViewById(R.id.disc13);
            final TextView disc2=(TextView)v.findViewById(R.id.disc23);
            // Row i covers products 2i and 2i+1. Example: with 5 products, row 2 gives a = 4;
            // index 5 is out of range, so second is 4 as well.
            int a=i+i;
            // An odd count's last product is shown alone: the second card repeats it, hidden
            int second=a+1<ORIGINALPRICE.size()?a+1:a;
            if(second==a) cardview2.setVisibility(View.INVISIBLE);
            // Discount percent = (original − discount) / original × 100. The cast makes the
            // arithmetic double, so 1000 and 750 give 25.0, which %.0f shows as "-25%". Both
            // prices must be integer strings, or parseInt throws NumberFormatException.
            double percentage1=((double) Integer.parseInt(ORIGINALPRICE.get(a)) - Integer.parseInt(DISCOUNTPRICE.get(a))) / Integer.parseInt(ORIGINALPRICE.get(a)) * 100;
            double percentage2=((double) Integer.parseInt(ORIGINALPRICE.get(second)) - Integer.parseInt(DISCOUNTPRICE.get(second))) / Integer.parseInt(ORIGINALPRICE.get(second)) * 100;
            disc1.setText("-"+String.format("%.0f", percentage1)+"%");
            disc2.setText("-"+String.format("%.0f", percentage2)+"%");
            Log.i("percentage","-"+String.format("%.0f", percentage1)+"%");
            // Prices are shown with the rupee sign in front of the received string.
            itemprice1.setText("\u20B9"+ORIGINALPRICE.get(a));
            // The strike-through flag is ORed into the current flags, so other paint flags are
            // kept; the original price shows crossed out next to the discounted one.
            itemprice1.setPaintFlags(itemprice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemprice2.setText("\u20B9"+ORIGINALPRICE.get(second));
            itemprice2.setPaintFlags(itemprice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemdiscount1.setText("\u20B9"+DISCOUNTPRICE.get(a));
            itemdiscount2.setText("\u20B9"+DISCOUNTPRICE.get(second));
            itemDescription1.setText(DESCRIPTION.get(a));
            itemDescription2.setText(DESCRIPTION.get(second));
            itemID1.setText(PRODUCTID.get(a));
            itemID2.setText(PRODUCTID.get(second));
            // Picasso loads the image from the URL asynchronously. The same URL is also written
            // into a TextView so the click handler can pass it on.
            Picasso.get().load(IMAGES.get(a)).into(itemimage1);
            Picasso.get().load(IMAGES.get(second)).into(itemimage2);
            itemIm1.setText(IMAGES.get(a));
            itemIm2.setText(IMAGES.get(second));
            itemName1.setText(NAMES.get(a));
            itemName2.setText(NAMES.get(second));
            // The handler reads the values back from this row's TextViews, so the extras carry the
            // displayed text. The price extras therefore include the rupee sign, for example
            // "₹1000" and not "1000".
            cardview1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(),productDetails.class);
                    intent.putExtra("ORIGINALPRICE",itemprice1.getText());
                    intent.putExtra("DISCOUNTPRICE",itemdiscount1.getText());
                    intent.putExtra("ITEMNAME",itemName1.getText());
                    intent.putExtra("ITEMID",itemID1.getText());
                    intent.putExtra("ITEMDESCRIPTION",itemDescription1.getText());
                    intent.putExtra("ITEMIMAGE",itemIm1.getText());
                    startActivity(intent);

                }
            });
            // Same as the first card but for index second. On an odd count's last row this card is
            // hidden and holds the same product as the first card.
            cardview2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(),productDetails.class);
                    intent.putExtra("ORIGINALPRICE",itemprice2.getText());
                    intent.putExtra("DISCOUNTPRICE",itemdiscount2.getText());
                    intent.putExtra("ITEMNAME",itemName2.getText());
                    intent.putExtra("ITEMID",itemID2.getText());
                    intent.putExtra("ITEMDESCRIPTION",itemDescription2.getText());
                    intent.putExtra("ITEMIMAGE",itemIm2.getText());
                    startActivity(intent);

                }
            });
            return v;
        }
    }
    /**
     * Set in onAttach and set back to null in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * A new queue is created on every onCreateView.
     */
    RequestQueue queue;

    private String mParam1;
    private String mParam2;
}
