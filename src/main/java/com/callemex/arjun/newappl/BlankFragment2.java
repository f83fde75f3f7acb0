/*
 * Shows a product list fetched over HTTP as a JSON array, two products per row, in a
 * pull-to-refresh list. When the view is created, and again on each pull, a Volley GET request's
 * response replaces six parallel static string lists and installs a new ProductAdapter, which
 * reads those lists by index. Tapping a product card opens the productDetails activity with that
 * product's texts as intent extras. The host activity must implement OnFragmentInteractionListener
 * or attaching fails. The request queue made in onCreateView is stopped in onDestroyView.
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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BlankFragment2.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BlankFragment2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BlankFragment2 extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    int j=0;
    /**
     * The six lists are parallel: index k of each holds one field of the k-th product kept from
     * the last response. Because they are static, every instance of this fragment shares them. The
     * adapter reads them by index at draw time, so all six must stay the same length.
     */
    static List <String> ORIGINALPRICE = new ArrayList<>();
    static List <String> DISCOUNTPRICE = new ArrayList<>();
    static List <String> NAMES = new ArrayList<>();
    static List <String> DESCRIPTION = new ArrayList<>();
    static List <String> PRODUCTID = new ArrayList<>();
    static List <String> IMAGES = new ArrayList<>();


    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Assigned anew in each onCreateView and stopped in onDestroyView; the refresh listener adds
     * its requests to the same queue.
     */
    RequestQueue queue;

    public BlankFragment2() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BlankFragment2.
     */
    // TODO: Rename and change types and number of parameters
    public static BlankFragment2 newInstance(String param1, String param2) {
        BlankFragment2 fragment = new BlankFragment2();
        // The parameters travel in the arguments bundle so they come back when the system
        // recreates the fragment through the empty constructor; onCreate reads them out again.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built directly with the constructor has no arguments, so both fields then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blank_fragment1, container, false);
        final TextView textView = (TextView) rootView.findViewById(R.id.section_label);
        final ListView listView = (ListView)rootView.findViewById(R.id.item_listview22);
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.pullToRefresh2);

        // The initial load starts as soon as the view is built, before any pull.
        queue = Volley.newRequestQueue(getContext());
        String url ="http://shop.example:3000/showproducts2";
        // Volley delivers both callbacks on the main thread, so clearing the lists, refilling them
        // and setting the new adapter all happen without the list being drawn in between.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Clearing first makes each response replace the previous product set
                        // rather than extend it; an empty array leaves all lists empty, and the
                        // adapter then shows no rows.
                        ORIGINALPRICE.clear(); DISCOUNTPRICE.clear(); NAMES.clear(); DESCRIPTION.clear(); PRODUCTID.clear(); IMAGES.clear();
                        Log.i("requestResponse1",response.toString());
                        // Fields are read in a fixed order with IMAGEURL last, which the catch
                        // block relies on: when a field is missing, IMAGES has not yet grown for
                        // this product, so its size is the count of products kept.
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
                                    // Example: with two products kept, a third lacking DESCRIPTION
                                    // has pushed ORIGINALPRICE, DISCOUNTPRICE and NAMES to size 3
                                    // while IMAGES is 2. Those three lose their last entry and all
                                    // six are back to 2. If the element is not an object at all,
                                    // nothing was added and nothing is removed.
                                    if (list.size() > IMAGES.size()) list.remove(list.size() - 1);
                                }
                            }
                        }
                        Log.i("requestResponse31", ORIGINALPRICE.toString());
                        // A new adapter replaces any earlier one, so the ListView rebuilds every
                        // row from the refilled lists.
                        ProductAdapter productAdapter = new ProductAdapter();
                        listView.setAdapter(productAdapter);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the lists and any adapter set earlier are left as they were.
                Log.i("requestError1",error.toString());
            }
        });

        // Add the request to the RequestQueue.
        queue.add(jsonArrayRequest);



        // Each pull repeats the same request. The spinner is switched off in both the success and
        // the error callback, so it stops whichever way the request ends.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("refresh","refreshed");
                String url ="http://shop.example:3000/showproducts2";
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                ORIGINALPRICE.clear();
                                DISCOUNTPRICE.clear();
                                NAMES.clear();
                                DESCRIPTION.clear();
                                PRODUCTID.clear();
                                IMAGES.clear();

                                // nextInt(High-Low) returns 0 to High-Low-1, so with Low 0 and
                                // High 5, Result is one of 0 to 4; it goes to the log.
                                int Low = 0;
                                int High = 5;
                                Random r = new Random();
                                int Result = r.nextInt(High-Low) + Low;
                                Log.i("requestResponse12",response.toString());
                                Log.i("RandomNumber1",String.valueOf(Result));

                                // Same replace-and-refill as the initial load, including dropping
                                // a product that lacks a field.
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
                                Log.i("requestResponse31", ORIGINALPRICE.toString());
                                ProductAdapter productAdapter = new ProductAdapter();
                                listView.setAdapter(productAdapter);
                                pullToRefresh.setRefreshing(false);

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("requestError1",error.toString());
                        pullToRefresh.setRefreshing(false);
                    }
                });

                // Add the request to the RequestQueue.
                queue.add(jsonArrayRequest);
            }
        });
        return rootView;
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Does nothing before onAttach has set the listener or after onDetach has cleared it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails as soon as it attaches the fragment, not at the first
        // callback.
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
        // Stopping halts the queue's dispatchers; the next onCreateView builds a new queue rather
        // than restarting this one.
        queue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed becomes a no-op once the fragment is detached and the
        // activity is no longer referenced.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }


    // Each row shows two products side by side; the last, when the count is odd, one.
    class ProductAdapter extends BaseAdapter
    {

        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public int getCount() {
            // Two products per row, rounded up: 5 products give (5+1)/2 = 3 rows, 4 give 2, and
            // none give 0.
            return (ORIGINALPRICE.size() + 1) / 2 ;
        }

        @Override
        public Object getItem(int i) {
            // Rows are not backed by item objects; getView reads the static lists directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call and the recycled view argument is ignored,
            // so each row's texts, images and listeners are set up from scratch.
            View myView =getLayoutInflater().inflate(R.layout.customlayout1,null);
            final TextView itemprice1 = (TextView)myView.findViewById(R.id.itemPrice12);
            final TextView itemprice2 = (TextView)myView.findViewById(R.id.itemPrice22);
            final TextView itemdiscount1 = (TextView)myView.findViewById(R.id.itemDiscount12);
            final TextView itemdiscount2 = (TextView)myView.findViewById(R.id.itemDiscount22);
            final TextView itemDescription1 = (TextView)myView.findViewById(R.id.itemDescription12);
            final TextView itemDescription2 = (TextView)myView.findViewById(R.id.itemDescription22);
            final TextView itemID1 = (TextView)myView.findViewById(R.id.itemID12);
            final TextView itemID2 = (TextView)myView.findViewById(R.id.itemID22);
            final TextView itemName1 = (TextView)myView.findViewById(R.id.itemName12);
            final TextView itemName2 = (TextView)myView.findViewById(R.id.itemName22);
            final TextView itemIm1 = (TextView)myView.findViewById(R.id.itemIm12);
            final TextView itemIm2 = (TextView)myView.findViewById(R.id.itemIm22);
            final ImageView itemimage1 = (ImageView)myView.findViewById(R.id.itemImage12);
            final ImageView itemimage2 = (ImageView)myView.findViewById(R.id.itemImage22);
            final TextView amzUrl1= (TextView)myView.findViewById(R.id.amzurl12);
            final TextView amzUrl2= (TextView)myView.findViewById(R.id.amzurl22);
            final CardView cardview1 = (CardView)myView.findViewById(R.id.card_view12);
            final CardView cardview2 = (CardView)myView.findViewById(R.id.card_view22);
            final TextView disc1 =(TextView) myView.findViewById(R.id.disc12);
            final TextView disc2 =(TextView) myView.findViewById(R.id.disc22);
            // An odd count's last product is shown alone: the second card repeats it, hidden
            int second = (i*2)+1 < ORIGINALPRICE.size() ? (i*2)+1 : i*2;
            // Example: with 5 products, row 2 starts at index 4; 5 is not below 5, so second is 4
            // and the second card is hidden. INVISIBLE, unlike GONE, still takes up its space in
            // the row.
            if (second == i*2) cardview2.setVisibility(View.INVISIBLE);

            // The saving is expressed as a share of the original price, computed in double after
            // parsing both strings as int. Original 1000 and discount 750 give 250/1000*100 = 25,
            // shown as -25%. A price that is not an integer string throws NumberFormatException
            // here. An original of 0 yields Infinity or NaN instead of an exception, since the
            // dividend is a double.
            Double percentage1 = (((double)Integer.parseInt(ORIGINALPRICE.get(i*2)) - Integer.parseInt(DISCOUNTPRICE.get(i*2)) )/Integer.parseInt(ORIGINALPRICE.get(i*2))) * 100;
            Double percentage2 = (((double)Integer.parseInt(ORIGINALPRICE.get(second)) - Integer.parseInt(DISCOUNTPRICE.get(second)) )/Integer.parseInt(ORIGINALPRICE.get(second))) * 100;
            // %.0f rounds to a whole percent, so 33.33 is shown as -33%.
            disc1.setText("-"+String.format("%.0f",percentage1)+"%");
            disc2.setText("-"+String.format("%.0f",percentage2)+"%");
            Log.i("percentage1","-"+String.format("%.0f",percentage1)+"%");
            Log.i("percentage2",String.valueOf((double) Integer.parseInt(ORIGINALPRICE.get(second))));

            // Prices carry the rupee sign in front. The original price is struck through by OR-ing
            // the flag into the existing paint flags, so flags already set stay in place.
            itemprice1.setText("\u20B9"+ORIGINALPRICE.get(i*2));
            itemprice1.setPaintFlags(itemprice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemprice2.setText("\u20B9"+ORIGINALPRICE.get(second));
            itemprice2.setPaintFlags(itemprice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemdiscount1.setText("\u20B9"+DISCOUNTPRICE.get(i*2));
            itemdiscount2.setText("\u20B9"+DISCOUNTPRICE.get(second));
            itemDescription1.setText(DESCRIPTION.get(i*2));
            itemDescription2.setText(DESCRIPTION.get(second));
            itemID1.setText(PRODUCTID.get(i*2));
            itemID2.setText(PRODUCTID.get(second));
            // Picasso loads each image address asynchronously into its ImageView, so the row
            // returns before the images appear.
            Picasso.get().load(IMAGES.get(i*2)).into(itemimage1);
            Picasso.get().load(IMAGES.get(second)).into(itemimage2);

            // The image address is also kept as text so the click handler can pass it on; both
            // handlers read every value back from these TextViews, not from the lists.
            itemIm1.setText(IMAGES.get(i*2));
            itemIm2.setText(IMAGES.get(second));
            itemName1.setText(NAMES.get(i*2));
            itemName2.setText(NAMES.get(second));



            cardview1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(getActivity(),productDetails.class);
                    // The extras are the TextViews' CharSequences, so both prices arrive with the
                    // rupee sign already prefixed, and the original price as plain text without
                    // its strike-through.
                    intent.putExtra("ORIGINALPRICE",itemprice1.getText());
                    intent.putExtra("DISCOUNTPRICE",itemdiscount1.getText());
                    intent.putExtra("ITEMNAME",itemName1.getText());
                    intent.putExtra("ITEMID",itemID1.getText());
                    intent.putExtra("ITEMDESCRIPTION",itemDescription1.getText());
                    intent.putExtra("ITEMIMAGE",itemIm1.getText());
                    startActivity(intent);
                }
            });

            // Mirrors the first card's handler for the product at index second, which is the same
            // product as the first card when the row holds only one.
            cardview2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent =new Intent(getActivity(),productDetails.class);
                    intent.putExtra("ORIGINALPRICE",itemprice2.getText());
                    intent.putExtra("DISCOUNTPRICE",itemdiscount2.getText());
                    intent.putExtra("ITEMNAME",itemName2.getText());
                    intent.putExtra("ITEMID",itemID2.getText());
                    intent.putExtra("ITEMDESCRIPTION",itemDescription2.getText());
                    intent.putExtra("ITEMIMAGE",itemIm2.getText());
                    startActivity(intent);
                }
            });

            return myView;
        }
    }
}
