/*
 * Shows one product from the extras of the intent that started it: name, description, both prices
 * and an image URL. The Buy button starts chooseAddress and passes on only ITEMID and
 * DISCOUNTPRICE. The Up arrow behaves like Back.
 */
package com.callemex.arjun.newappl;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class productDetails extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        // The parent activity is not rebuilt here; onBackPressed finishes this screen and returns
        // to the one below it.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        final ImageView itemImage = (ImageView) findViewById(R.id.details_image);
        final TextView itemName = (TextView) findViewById(R.id.details_name);
        final TextView itemDescription = (TextView) findViewById(R.id.details_description);
        final TextView originalPrice = (TextView) findViewById(R.id.details_original_price);
        final TextView discountPrice = (TextView) findViewById(R.id.details_discount_price);
        final Button button = (Button) findViewById(R.id.details_buy_button);

        // This assumes the theme supplies an action bar, because getSupportActionBar returns null
        // when there is none.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The caller puts these extras as Strings, which getCharSequenceExtra reads because String
        // is a CharSequence. A key that is absent gives null, and setText shows that as empty.
        itemName.setText(getIntent().getCharSequenceExtra("ITEMNAME"));
        itemDescription.setText(getIntent().getCharSequenceExtra("ITEMDESCRIPTION"));
        originalPrice.setText(getIntent().getCharSequenceExtra("ORIGINALPRICE"));
        // OR-ing in the flag adds the strike-through and keeps the paint flags already set.
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        discountPrice.setText(getIntent().getCharSequenceExtra("DISCOUNTPRICE"));
        // Picasso fetches the picture asynchronously and fills itemImage once it arrives.
        Picasso.get().load(String.valueOf(getIntent().getCharSequenceExtra("ITEMIMAGE"))).into(itemImage);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(productDetails.this, chooseAddress.class);
                // Inside the listener, getIntent() is the activity's own intent. String.valueOf
                // turns each value into a String, so chooseAddress can read it with
                // getStringExtra.
                intent.putExtra("ITEMID", String.valueOf(getIntent().getCharSequenceExtra("ITEMID")));
                intent.putExtra("DISCOUNTPRICE", String.valueOf(getIntent().getCharSequenceExtra("DISCOUNTPRICE")));
                startActivity(intent);
            }
        });
    }
}
