/*
 * Shows a pull-to-refresh list of products fetched as a JSON array over HTTP, and opens a product
 * details screen when a product card is tapped. When the view is built, a Volley GET request fills
 * six static parallel lists (prices, names, descriptions, ids and image URLs), one entry per
 * product, then installs a fresh ProductAdapter on the list view. Pulling to refresh repeats the
 * same request and stops the spinner on success or error. The adapter reads those lists by index
 * and pairs products two per row. Because the lists are static, every instance of this fragment
 * shares them, and each response clears them before refilling.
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
 * {@link BlankFragment1.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BlankFragment1#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BlankFragment1 extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Assigned in onCreateView and given a new adapter by every successful response.
     */
    ListView listView;
    /**
     * Reset to zero each time the view is built; getView only writes it to the log.
     */
    int j;

    /**
     * Entry n of each of these lists belongs to the same product, so all six must keep equal
     * sizes; getView reads index k from every one of them. Being static, they outlive any one
     * fragment instance.
     */
    static  List<String> ORIGINALPRICE=new ArrayList<String>();
    static List<String> DISCOUNTPRICE=new ArrayList<String>();
    static List<String> NAMES=new ArrayList<String>();
    static List<String> DESCRIPTION=new ArrayList<String>();
    static List<String> PRODUCTID=new ArrayList<String>();
    static List<String> IMAGES=new ArrayList<String>();

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Both queues are made anew in onCreateView and stopped in onDestroyView.
     */
    RequestQueue queue, requestQueue;

    public BlankFragment1() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BlankFragment1.
     */
    public static BlankFragment1 newInstance(String param1, String param2) {
        // Values go through the arguments bundle so they come back when the framework recreates
        // the fragment; onCreate reads them out again.
        BlankFragment1 fragment = new BlankFragment1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Keeps this instance across configuration changes such as rotation, so onCreate is not
        // rerun then, while onCreateView is, and it sends a new request.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_tabbed, container, false);
        j=0;
        TextView textView = (TextView) rootView.findViewById(R.id.section_label);
        listView = (ListView) rootView.findViewById(R.id.item_listview2);
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefresh);
        // A new pair of queues is built on every view creation; onDestroyView stops them again.
        queue = Volley.newRequestQueue(getContext());
        requestQueue = Volley.newRequestQueue(getContext());
        String url1 = "http://shop-api.example:3000/showproducts1";
        // Expects an array of objects, each with the keys ORIGINALPRICE, DISCOUNTPRICE,
        // PRODUCTNAME, DESCRIPTION, PRODUCTID and IMAGEURL, all read as strings. Volley calls this
        // listener on the main thread, so it may touch the list view directly.
        JsonArrayRequest jsonArrayRequest1 = new JsonArrayRequest(Request.Method.GET, url1, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Clearing first keeps a reload from appending to the previous results.
                ORIGINALPRICE.clear();
                DISCOUNTPRICE.clear();
                NAMES.clear();
                DESCRIPTION.clear();
                PRODUCTID.clear();
                IMAGES.clear();
                int randomNum = new Random().nextInt(1) + 0;
                Log.i("requestResponse1", response.toString());
                Log.i("RandomNumber12", String.valueOf(randomNum));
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
                            // With the third object lacking DESCRIPTION, ORIGINALPRICE,
                            // DISCOUNTPRICE and NAMES reach 3 while DESCRIPTION, PRODUCTID and
                            // IMAGES stay at 2, so each longer list drops its last entry and all
                            // return to 2. This works because IMAGES is filled last and no list
                            // can be more than one entry ahead of it.
                            if (list.size() > IMAGES.size()) list.remove(list.size() - 1);
                        }
                    }
                }

                Log.i("requestResponse31", ORIGINALPRICE.toString());
                // A new adapter per response, rather than notifying the old one, makes the list
                // view read the count again from the refilled lists.
                ProductAdapter productAdapter = new ProductAdapter();
                listView.setAdapter(productAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("requestError1", error.toString());

            }
        }
        );
        queue.add(jsonArrayRequest1);

        // A refresh repeats the initial request and parsing exactly, on the same queue.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("refresh", "refreshed");

                String url1 = "http://shop-api.example:3000/showproducts1";
                JsonArrayRequest jsonArrayRequest1 = new JsonArrayRequest(Request.Method.GET, url1, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        ORIGINALPRICE.clear();
                        DISCOUNTPRICE.clear();
                        NAMES.clear();
                        DESCRIPTION.clear();
                        PRODUCTID.clear();
                        IMAGES.clear();
                        int randomNum = new Random().nextInt(1) + 0;
                        Log.i("requestResponse12", response.toString());
                        Log.i("RandomNumber12", String.valueOf(randomNum));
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
                        // The spinner is stopped only after the new adapter is in place.
                        pullToRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("requestError1", error.toString());
                        // Stopping the spinner on error too keeps it from spinning forever after a
                        // failed request.
                        pullToRefresh.setRefreshing(false);

                    }
                }
                );
                queue.add(jsonArrayRequest1);
            }
        });

        return rootView;
    }

    /**
     * Forwards to the hosting activity; after onDetach the listener is null and the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface, otherwise attaching throws at once with the
        // host's name in the message.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    // Stops the request queues that the view's creation started
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
        requestQueue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding an activity it is no longer
        // attached to.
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
     * Turns the static lists into rows, each holding two product cards that open the details
     * screen when tapped.
     */
    class ProductAdapter extends BaseAdapter {
        // Each row shows two products side by side; the last, when the count is odd, one
        @Override
        public int getCount() {
            // Rounds up so an odd product gets its own row: 5 products give (5+1)/2 = 3 rows, 4
            // give 2, and 0 gives 0, so an empty response shows no rows.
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
        public int getItemViewType(int position)
        {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, so each row's views and click listeners are
            // bound from scratch.
            view = getLayoutInflater().inflate(R.layout.customlayout, null);
            Log.i("info1",String.valueOf(i)+"Hii"+String.valueOf(j)+"hII"+ORIGINALPRICE.size());
            final TextView itemprice1=view.findViewById(R.id.itemPrice1);
            final TextView itemprice2=view.findViewById(R.id.itemPrice2);
            final TextView itemdiscount1=view.findViewById(R.id.itemDiscount1);
            final TextView itemdiscount2=view.findViewById(R.id.itemDiscount2);
            final TextView itemDescription1=view.findViewById(R.id.itemDescription1);
            final TextView itemDescription2=view.findViewById(R.id.itemDescription2);
            final TextView itemID1 = view.findViewById(R.id.itemID1);
            final TextView itemID2 = view.findViewById(R.id.itemID2);
            final TextView itemName1= view.findViewById(R.id.itemName1);
            final TextView itemName2= view.findViewById(R.id.itemName2);
            final TextView itemIm1=view.findViewById(R.id.itemIm1);
            final TextView itemIm2=view.findViewById(R.id.itemIm2);
            final TextView disc1=view.findViewById(R.id.disc1);
            final TextView disc2=view.findViewById(R.id.disc2);
            final ImageView itemimage1=view.findViewById(R.id.itemImage1);
            final ImageView itemimage2=view.findViewById(R.id.itemImage2);
            final  TextView amzUrl1 = (TextView) view.findViewById(R.id.amzurl1);
            final  TextView amzUrl2 = (TextView) view.findViewById(R.id.amzurl2);
            final CardView cardview1=(CardView) view.findViewById(R.id.card_view1);
            final CardView cardview2=(CardView) view.findViewById(R.id.card_view2);
            // Row i starts at product 2i: row 0 shows products 0 and 1, row 1 shows products 2 and
            // 3.
            final   int k=i+i;
            // An odd count's last product is shown alone: the second card repeats it, hidden
            int second = k+1 < ORIGINALPRICE.size() ? k+1 : k;
            if (second == k) cardview2.setVisibility(View.INVISIBLE);
            itemprice1.setText("₹" + ORIGINALPRICE.get(k));
            // The original price is struck through; OR-ing the flag keeps whatever paint flags the
            // view already had.
            itemprice1.setPaintFlags(itemprice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemprice2.setText("₹" + ORIGINALPRICE.get(second));
            itemprice2.setPaintFlags(itemprice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


            // Prices must be integer strings, or Integer.parseInt throws NumberFormatException.
            // The cast to double comes before the division so the fraction is not cut to zero:
            // original 1000 and discount 750 give 250/1000 = 0.25, times 100 is 25, shown as
            // "-25%".
            double percent1 = 100*((double)(Integer.parseInt(ORIGINALPRICE.get(k)) - Integer.parseInt(DISCOUNTPRICE.get(k))) / Integer.parseInt(ORIGINALPRICE.get(k)));
            double percent2 = 100*((double)(Integer.parseInt(ORIGINALPRICE.get(second)) - Integer.parseInt(DISCOUNTPRICE.get(second))) / Integer.parseInt(ORIGINALPRICE.get(second)));

            disc1.setText("-"+String.format("%.0f", percent1)+"%");
            disc2.setText("-"+String.format("%.0f", percent2)+"%");

            Log.i("percentage","-"+String.format("%.0f", percent1)+"%");

            itemdiscount1.setText("₹" + DISCOUNTPRICE.get(k));
            itemdiscount2.setText("₹" + DISCOUNTPRICE.get(second));
            itemDescription1.setText(DESCRIPTION.get(k));
            itemDescription2.setText(DESCRIPTION.get(second));
            itemID1.setText(PRODUCTID.get(k));
            itemID2.setText(PRODUCTID.get(second));
            // Picasso fetches the images in the background and fills the image views when each one
            // arrives.
            Picasso.get().load(IMAGES.get(k)).into(itemimage1);
            Picasso.get().load(IMAGES.get(second)).into(itemimage2);

            // The image URL is also kept as text in the row so the click handler can pass it to
            // the details screen.
            itemIm1.setText(IMAGES.get(k));
            itemIm2.setText(IMAGES.get(second));
            itemName1.setText(NAMES.get(k));
            itemName2.setText(NAMES.get(second));

            // The click handler reads values back from this row's text views, so the extras are
            // CharSequences holding the displayed text, with the "₹" prefix on both prices.
            cardview1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(BlankFragment1.this.getActivity(), productDetails.class);
                    intent.putExtra("ORIGINALPRICE",itemprice1.getText());
                    intent.putExtra("DISCOUNTPRICE",itemdiscount1.getText());
                    intent.putExtra("ITEMNAME",itemName1.getText());
                    intent.putExtra("ITEMID",itemID1.getText());
                    intent.putExtra("ITEMDESCRIPTION",itemDescription1.getText());
                    intent.putExtra("ITEMIMAGE",itemIm1.getText());
                    startActivity(intent);
                }
            });
            // The same as the first card, but read from the second card's views; for a row whose
            // second card is hidden, these hold the first product's values.
            cardview2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(BlankFragment1.this.getActivity(), productDetails.class);
                    intent.putExtra("ORIGINALPRICE",itemprice2.getText());
                    intent.putExtra("DISCOUNTPRICE",itemdiscount2.getText());
                    intent.putExtra("ITEMNAME",itemName2.getText());
                    intent.putExtra("ITEMID",itemID2.getText());
                    intent.putExtra("ITEMDESCRIPTION",itemDescription2.getText());
                    intent.putExtra("ITEMIMAGE",itemIm2.getText());
                    startActivity(intent);
                }
            });


            return view;
        }
    }
}
