/*
 * Loads a product list from a fixed HTTP endpoint and shows it in a two-column list. When the view
 * is created, and again on each pull-to-refresh, a Volley GET fetches a JSON array. Its handler
 * clears six static parallel lists and refills them, one entry per product, then installs a new
 * ProductAdapter that reads those lists directly when it builds rows. Tapping a product card
 * starts productDetails with that card's displayed texts as extras. The request queue is created
 * in onCreateView and stopped in onDestroyView, and the host activity must implement
 * OnFragmentInteractionListener.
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

public class BlankFragment4 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";



    /**
     * Parallel lists shared by every instance of this fragment and read by ProductAdapter: index k
     * in each list describes the same product, so all six must keep the same length.
     */
    static  List<String> ORIGINALPRICE = new ArrayList<String>();
    static List<String> DISCOUNTPRICE = new ArrayList<String>();
    static  List<String> NAMES = new ArrayList<String>();
    static List<String> DESCRIPTION = new ArrayList<String>();
    static List<String> PRODUCTID = new ArrayList<String>();
    static List<String> IMAGES = new ArrayList<String>();

    int j=0;

    /**
     * Copied from the arguments bundle in onCreate; stays null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached to its activity.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * A new queue is made on each onCreateView and stopped in onDestroyView, so a stopped queue is
     * never reused.
     */
    RequestQueue queue;

    public BlankFragment4() {
        // Required empty public constructor
    }



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BlankFragment4.
     */
    public static BlankFragment4 newInstance(String param1, String param2) {
        // The parameters travel in the arguments bundle rather than in fields, so they survive the
        // system recreating the fragment through the empty constructor; onCreate reads them back.
        BlankFragment4 fragment = new BlankFragment4();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was made with the plain constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_blank_4, container, false);
        TextView textView = (TextView) rootView.findViewById(R.id.section_label);

        // Declared final because the response and refresh callbacks below capture them.
        final ListView listView = (ListView) rootView.findViewById(R.id.item_listview4);
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefresh4);
        queue = Volley.newRequestQueue(getContext());

        String url = "http://shop.example:3000/showproducts4";

// Request a JSON array from the provided URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        // Clearing first makes each response replace the list instead of appending
                        // to it; since the lists are static, this also drops whatever an earlier
                        // instance loaded.
                        ORIGINALPRICE.clear(); DISCOUNTPRICE.clear(); NAMES.clear(); DESCRIPTION.clear(); PRODUCTID.clear(); IMAGES.clear();
                        // Display the response string.
                        Log.i("requestResponse1",response.toString());
                        // getString throws JSONException when a key is absent, and getJSONObject
                        // throws when element i is not an object; in that case nothing was added
                        // for the element, so nothing is trimmed.
                        for(int i=0;i<response.length();i++)
                        {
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
                                    // Example: with IMAGES at size 3, a product missing
                                    // DESCRIPTION has already added to ORIGINALPRICE,
                                    // DISCOUNTPRICE and NAMES, which reach size 4 and lose their
                                    // last entry; DESCRIPTION and PRODUCTID are still at 3 and are
                                    // left alone.
                                    if (list.size() > IMAGES.size()) list.remove(list.size() - 1);
                                }
                            }
                        }
                        Log.i("requestResponse31",ORIGINALPRICE.toString());
                        // A new adapter on every response makes the ListView rebuild all rows from
                        // the freshly filled lists; Volley delivers this callback on the main
                        // thread, so the lists change on the same thread the ListView reads them
                        // on.
                        ProductAdapter productAdapter = new ProductAdapter();

                        listView.setAdapter(productAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the lists and the adapter are left as they were, so the list keeps
                // its previous content, or stays empty on the first load.
                Log.i("requestError1",error.toString());

            }
        });
// Add the request to the RequestQueue.
        queue.add(jsonArrayRequest);

        // Repeats the initial request with the same parsing; this copy also stops the refresh
        // spinner once a response or an error arrives.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Log.i("refresh","refreshed");
                String url = "http://shop.example:3000/showproducts4";

// Request a JSON array from the provided URL.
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


                                // Random number from 0 to 4, only logged
                                Random rand = new Random();

                                int RandomNumber = rand.nextInt(5);
                                // Display the response string.
                                Log.i("requestResponse12",response.toString());
                                Log.i("RandomNumber1", String.valueOf(RandomNumber));
                                for(int i=0;i<response.length();i++)
                                {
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

                                listView.setAdapter(productAdapter);
                                // Runs only after the new adapter is set, so the spinner
                                // disappears together with the refreshed rows.
                                pullToRefresh.setRefreshing(false);

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("requestError1",error.toString());
                        // The error path must also stop the spinner, otherwise a failed refresh
                        // would leave it spinning.
                        pullToRefresh.setRefreshing(false);


                    }
                });
// Add the request to the RequestQueue.
                queue.add(jsonArrayRequest);
            }
        });


        return rootView;
    }

    /**
     * Forwards the URI to the host activity only while attached; after onDetach the call does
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
        // Any activity that hosts this fragment must implement the interface, or attaching fails
        // with this RuntimeException.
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
        // Dropping the reference after detaching keeps the fragment from calling back into an
        // activity it no longer belongs to.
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
     * Builds each row from the static lists by index; it holds no data of its own, so it shows
     * whatever the lists contain when getView runs.
     */
    class ProductAdapter extends BaseAdapter
    {

        // Each row shows two products side by side; the last, when the count is odd, one
        @Override
        public int getCount() {
            // Example: 5 products give (5+1)/2 = 3 rows, 4 products give 2 rows, and an empty list
            // gives 0 rows.
            return (ORIGINALPRICE.size()+1)/2;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from their position alone, so no item object or stable id is
            // provided.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // A fresh row is inflated on every call and the passed-in view is not used, so no
            // state, such as a hidden second card, carries over from another row.
            View rowView = getLayoutInflater().inflate(R.layout.customlayout4,null);
            // Declared final because the click listeners below read these views when a card is
            // tapped.
            final TextView itemprice1 = (TextView)rowView.findViewById(R.id.itemPrice14);
            final TextView itemprice2 = (TextView)rowView.findViewById(R.id.itemPrice24);
            final TextView itemdiscount1 = (TextView)rowView.findViewById(R.id.itemDiscount14);
            final TextView itemdiscount2 = (TextView)rowView.findViewById(R.id.itemDiscount24);
            final TextView itemDescription1 = (TextView)rowView.findViewById(R.id.itemDescription14);
            final TextView itemDescription2 = (TextView)rowView.findViewById(R.id.itemDescription24);
            final TextView itemID1 = (TextView)rowView.findViewById(R.id.itemID14);
            final TextView itemID2 = (TextView)rowView.findViewById(R.id.itemID24);
            final TextView itemName1 = (TextView)rowView.findViewById(R.id.itemName14);
            final TextView itemName2 = (TextView)rowView.findViewById(R.id.itemName24);
            final TextView itemIm1 = (TextView)rowView.findViewById(R.id.itemIm14);
            final TextView itemIm2 = (TextView)rowView.findViewById(R.id.itemIm24);
            ImageView itemimage1 = (ImageView)rowView.findViewById(R.id.itemImage14);
            ImageView itemimage2 = (ImageView)rowView.findViewById(R.id.itemImage24);
            TextView amzurl14 = (TextView)rowView.findViewById(R.id.amzurl14);
            TextView amzurl24 = (TextView)rowView.findViewById(R.id.amzurl24);
            CardView cardview1 = (CardView) rowView.findViewById(R.id.card_view14);
            CardView cardview2 = (CardView) rowView.findViewById(R.id.card_view24);




            TextView disc1 =(TextView)rowView.findViewById(R.id.disc14);
            TextView disc2 =(TextView)rowView.findViewById(R.id.disc24);
            // An odd count's last product is shown alone: the second card repeats it, hidden
            int second = 2*i+1 < ORIGINALPRICE.size() ? 2*i+1 : 2*i;
            if (second == 2*i) cardview2.setVisibility(View.INVISIBLE);

            // Prices must be whole-number text, since Integer.parseInt throws
            // NumberFormatException on anything else. The integer difference is widened to double
            // so the division below is not integer division.
            double saving1= Integer.parseInt(ORIGINALPRICE.get(2*i))-Integer.parseInt(DISCOUNTPRICE.get(2*i));
            double saving2= Integer.parseInt(ORIGINALPRICE.get(second))-Integer.parseInt(DISCOUNTPRICE.get(second));

            // Example: original 1000 and discounted 750 give saving 250.0 and 250.0 / 1000 * 100 =
            // 25.0, shown as "-25%".
            double per1 = (saving1/Integer.parseInt(ORIGINALPRICE.get(2*i)))*100;
            double per2 = (saving2/Integer.parseInt(ORIGINALPRICE.get(second)))*100;

            // %.0f rounds to a whole percent, so 33.33 is shown as "-33".
            disc1.setText("-"+String.format("%.0f",per1)+"%");
            disc2.setText("-"+String.format("%.0f",per2)+"%");

            Log.i("percentage","-"+String.format("%.0f",per1)+"%");
            // The original price gets a rupee sign and is struck through to mark it as the old
            // price next to the discounted one.
            itemprice1.setText("\u20b9"+ORIGINALPRICE.get(2*i));
            itemprice1.setPaintFlags(itemprice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemprice2.setText("\u20b9"+ORIGINALPRICE.get(second));
            itemprice2.setPaintFlags(itemprice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemdiscount1.setText("\u20b9"+DISCOUNTPRICE.get(2*i));
            itemdiscount2.setText("\u20b9"+DISCOUNTPRICE.get(second));
            itemDescription1.setText(DESCRIPTION.get(2*i));
            itemDescription2.setText(DESCRIPTION.get(second));
            itemID1.setText(PRODUCTID.get(2*i));
            itemID2.setText(PRODUCTID.get(second));
            // Picasso fetches the image in the background and fills the ImageView when it arrives,
            // so the row is returned before its images appear.
            Picasso.get().load(IMAGES.get(2*i)).into(itemimage1);
            Picasso.get().load(IMAGES.get(second)).into(itemimage2);
            // The image URL is also kept as text in the row so the click listener can pass it on
            // without looking up the lists again.
            itemIm1.setText(IMAGES.get(2*i));
            itemIm2.setText(IMAGES.get(second));
            itemName1.setText(NAMES.get(2*i));
            itemName2.setText(NAMES.get(second));

            // The extras are read back from the row's TextViews, so they carry the displayed
            // CharSequences; for example, ORIGINALPRICE arrives as the rupee sign followed by
            // 1000, not the bare "1000".
            cardview1.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent nextPage = new Intent(getActivity(), productDetails.class);
                            nextPage.putExtra("ORIGINALPRICE",itemprice1.getText());
                            nextPage.putExtra("DISCOUNTPRICE",itemdiscount1.getText());
                            nextPage.putExtra("ITEMNAME",itemName1.getText());
                            nextPage.putExtra("ITEMID",itemID1.getText());
                            nextPage.putExtra("ITEMDESCRIPTION",itemDescription1.getText());
                            nextPage.putExtra("ITEMIMAGE",itemIm1.getText());

                            startActivity(nextPage);
                        }
                    }
            );

            // Same as the first card but reads the second card's views; when the count is odd and
            // this is the last row, those views repeat the first product.
            cardview2.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent nextPage = new Intent(getActivity(), productDetails.class);
                            nextPage.putExtra("ORIGINALPRICE",itemprice2.getText());
                            nextPage.putExtra("DISCOUNTPRICE",itemdiscount2.getText());
                            nextPage.putExtra("ITEMNAME",itemName2.getText());
                            nextPage.putExtra("ITEMID",itemID2.getText());
                            nextPage.putExtra("ITEMDESCRIPTION",itemDescription2.getText());
                            nextPage.putExtra("ITEMIMAGE",itemIm2.getText());


                            startActivity(nextPage);
                        }
                    }
            );










            return rowView;
        }
    }


}
