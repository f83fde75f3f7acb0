/*
 * Loads a product list from a web service and shows it as rows of two product cards, with a
 * pull-to-refresh that reloads it. Each JSON response is unpacked into six parallel static lists,
 * and then a new ProductAdapter is set on the list view; the adapter reads those same lists
 * whenever it builds a row. The request queue is created when the view is made, shared by the
 * first load and every refresh, and stopped when the view is destroyed. Tapping a card opens the
 * product details screen with that card's shown values as extras. The host activity must implement
 * OnFragmentInteractionListener, or attaching fails.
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
 * {@link BlankFragment5.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BlankFragment5#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BlankFragment5 extends Fragment {
    /**
     * Six parallel lists in which index i of each holds one field of the same product, so they
     * must always be filled, cleared and trimmed together. Being static, they are shared by every
     * instance of this fragment and outlive any one view.
     */
    static List<String> ORIGINALPRICE = new ArrayList<>();
    static List<String> DISCOUNTPRICE = new ArrayList<>();
    static List<String> NAMES = new ArrayList<>();
    static List<String> DESCRIPTION = new ArrayList<>();
    static List<String> PRODUCTID = new ArrayList<>();
    static List<String> IMAGES = new ArrayList<>();


    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    int j = 0;


    private OnFragmentInteractionListener mListener;
    /**
     * Created in onCreateView, reused by each pull-to-refresh request and stopped in
     * onDestroyView.
     */
    RequestQueue queue;

    public BlankFragment5() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BlankFragment5.
     */
    public static BlankFragment5 newInstance(String param1, String param2) {
        // Passing the values through setArguments instead of a constructor lets the framework hand
        // the same Bundle back when it recreates the fragment.
        BlankFragment5 fragment = new BlankFragment5();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments set, mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_blank5, container, false);
        final TextView textView = (TextView) rootView.findViewById(R.id.section_label);
        final ListView listView = (ListView) rootView.findViewById(R.id.item_listview5);
        final SwipeRefreshLayout pullToRefresh = rootView.findViewById(R.id.pullToRefresh5);
        // A new queue is made on each view creation; the matching stop happens in onDestroyView.
        queue = Volley.newRequestQueue(getContext());
        String url = "http://shop-api.example:3000/showproducts";

        // The first load runs as soon as the view is built; its response replaces the whole
        // product list.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing first makes each response replace the previous data instead of
                        // appending to it.
                        ORIGINALPRICE.clear(); DISCOUNTPRICE.clear(); NAMES.clear(); DESCRIPTION.clear(); PRODUCTID.clear(); IMAGES.clear();
                        Log.i("requestResponse1", response.toString());
                        // Every product in the array is read in order, from index 0.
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
                                    // IMAGES is filled last, so its size equals the number of
                                    // complete products. For example, if the third product lacks
                                    // DESCRIPTION, the first three lists hold 3 entries and IMAGES
                                    // 2, so one entry is removed from each of those three.
                                    if (list.size() > IMAGES.size()) list.remove(list.size() - 1);
                                }
                            }

                        }
                        Log.i("requestResponse31", ORIGINALPRICE.toString());
                        // A new adapter is set only after the lists are complete, so the list view
                        // counts and reads the fresh data.
                        ProductAdapter productAdapter = new ProductAdapter();
                        listView.setAdapter(productAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the lists and the list view keep what they showed before.
                Log.i("requestError1", error.toString());
            }
        });
        // Volley sends the request in the background and calls the listeners above on the main
        // thread, so they may touch the list view.
        queue.add(jsonArrayRequest);

        //Handling swiping feature
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("refresh", "refreshed");
                String url = "http://shop-api.example:3000/showproducts";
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
                                Random n = new Random();
                                // nextInt(5) gives 0 to 4, so up to the first four products are
                                // left out of this load.
                                int random = 0 + n.nextInt(5);
                                Log.i("requestResponse12", response.toString());
                                Log.i("RandomNumber1", String.valueOf(random));
                                // For example, with 10 products and random 3, indices 3 to 9 are
                                // read, giving 7 products; with fewer products than random, the
                                // lists stay empty.
                                for (int i = random; i < response.length(); i++) {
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
                                // The spinner is stopped here and in the error listener, so it
                                // ends whichever way the request finishes.
                                pullToRefresh.setRefreshing(false);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("requestError1", error.toString());
                        pullToRefresh.setRefreshing(false);
                    }
                });
                // Uses the queue made in onCreateView; after onDestroyView has stopped it,
                // requests added here are not run.
                queue.add(jsonArrayRequest);
            }
        });

        return rootView;
    }

    /**
     * Forwards a Uri to the host activity, and does nothing while detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws and the fragment
        // cannot be shown.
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
        // Dropping the reference keeps onButtonPressed from calling an activity the fragment has
        // left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows the static product lists two products per row: row p holds products 2p and 2p + 1.
     */
    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rounds up so an odd last product still gets a row: 5 products give (5 + 1) / 2 = 3
            // rows, 4 give 2.
            return (ORIGINALPRICE.size() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.customlayout5, null);
            final TextView itemprice1 = (TextView) view.findViewById(R.id.itemPrice15);
            final TextView itemprice2 = (TextView) view.findViewById(R.id.itemPrice25);
            final TextView itemdiscount1 = (TextView) view.findViewById(R.id.itemDiscount15);
            final TextView itemdiscount2 = (TextView) view.findViewById(R.id.itemDiscount25);
            final TextView itemDescription1 = (TextView) view.findViewById(R.id.itemDescription15);
            final TextView itemDescription2 = (TextView) view.findViewById(R.id.itemDescription25);
            final TextView itemID1 = (TextView) view.findViewById(R.id.itemID15);
            final TextView itemID2 = (TextView) view.findViewById(R.id.itemID25);
            final TextView itemName1 = (TextView) view.findViewById(R.id.itemName15);
            final TextView itemName2 = (TextView) view.findViewById(R.id.itemName25);
            TextView itemIm1 = (TextView) view.findViewById(R.id.itemIm15);
            TextView itemIm2 = (TextView) view.findViewById(R.id.itemIm25);
            final ImageView itemimage1 = (ImageView) view.findViewById(R.id.itemImage15);
            final ImageView itemimage2 = (ImageView) view.findViewById(R.id.itemImage25);
            TextView amzurl1 = (TextView) view.findViewById(R.id.amzurl15);
            TextView amzurl2 = (TextView) view.findViewById(R.id.amzurl25);
            CardView cardview1 = (CardView) view.findViewById(R.id.card_view15);
            CardView cardview2 = (CardView) view.findViewById(R.id.card_view25);
            TextView disc1 = (TextView) view.findViewById(R.id.disc15);
            TextView disc2 = (TextView) view.findViewById(R.id.disc25);
            // An odd count's last product is shown alone: the second card repeats it, hidden
            int second = (position + position) + 1 < ORIGINALPRICE.size() ? (position + position) + 1 : position + position;
            if (second == position + position) cardview2.setVisibility(View.INVISIBLE);

            // Discount percentage as (original - discounted) / original * 100; for original 1000
            // and discounted 250 this is 75. Both prices must parse as whole numbers.
            double percentage1 = (Integer.parseInt(ORIGINALPRICE.get(position + position)) - Integer.parseInt(DISCOUNTPRICE.get(position + position))) / (double) Integer.parseInt(ORIGINALPRICE.get(position + position)) * 100;
            double percentage2 = (Integer.parseInt(ORIGINALPRICE.get(second)) - Integer.parseInt(DISCOUNTPRICE.get(second))) / (double) Integer.parseInt(ORIGINALPRICE.get(second)) * 100;
            // "%.0f" rounds to a whole number, so 33.33 is shown as "-33%".
            disc1.setText("-" + String.format("%.0f", percentage1) + "%");
            disc2.setText("-" + String.format("%.0f", percentage2) + "%");
            Log.i("percentage", "-" + String.format("%.0f", percentage1) + "%");
            itemprice1.setText("₹" + ORIGINALPRICE.get(position + position));
            // The original price is struck through and the discounted price is shown beside it.
            itemprice1.setPaintFlags(itemprice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemprice2.setText("₹" + ORIGINALPRICE.get(second));
            itemprice2.setPaintFlags(itemprice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemdiscount1.setText("₹" + DISCOUNTPRICE.get(position + position));
            itemdiscount2.setText("₹" + DISCOUNTPRICE.get(second));
            itemDescription1.setText(DESCRIPTION.get(position + position));
            itemDescription2.setText(DESCRIPTION.get(second));
            itemID1.setText(PRODUCTID.get(position + position));
            itemID2.setText(PRODUCTID.get(second));
            // Picasso loads each image in the background and sets it on the ImageView when ready.
            Picasso.get().load(IMAGES.get(position + position)).into(itemimage1);
            Picasso.get().load(IMAGES.get(second)).into(itemimage2);
            // The image URL is stored as text so the click handler can read it back with the other
            // shown values.
            itemIm1.setText(IMAGES.get(position + position));
            itemIm2.setText(IMAGES.get(second));
            itemName1.setText(NAMES.get(position + position));
            itemName2.setText(NAMES.get(second));


            // The extras carry the card's displayed text, so both prices arrive with their
            // currency sign attached.
            cardview1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), productDetails.class);
                    intent.putExtra("ORIGINALPRICE", itemprice1.getText());
                    intent.putExtra("DISCOUNTPRICE", itemdiscount1.getText());
                    intent.putExtra("ITEMNAME", itemName1.getText());
                    intent.putExtra("ITEMID", itemID1.getText());
                    intent.putExtra("ITEMDESCRIPTION", itemDescription1.getText());
                    intent.putExtra("ITEMIMAGE", itemIm1.getText());
                    startActivity(intent);
                }
            });
            // Sends the second card's values; when that card repeats the first product it is the
            // hidden copy.
            cardview2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), productDetails.class);
                    intent.putExtra("ORIGINALPRICE", itemprice2.getText());
                    intent.putExtra("DISCOUNTPRICE", itemdiscount2.getText());
                    intent.putExtra("ITEMNAME", itemName2.getText());
                    intent.putExtra("ITEMID", itemID2.getText());
                    intent.putExtra("ITEMDESCRIPTION", itemDescription2.getText());
                    intent.putExtra("ITEMIMAGE", itemIm2.getText());
                    startActivity(intent);
                }
            });


            return view;
        }
    }


}
