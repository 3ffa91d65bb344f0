/*
 * Shows one image from the fixed letters-and-numbers list in Constants and lets the user page
 * through it. It starts on the entry whose title matches the name passed in the intent and shows
 * the media reference passed with it. The previous and next buttons, and swipes on the image, move
 * an index that stays between 1 and the last position; updateScreen then resolves the drawable by
 * name and sets the title and the button states. Entry 0 of the list is never reached by paging.
 */
package com.drarodor.drarodor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.drarodor.drarodor.data.ImageRecord;
import com.drarodor.drarodor.utils.Constants;
import com.drarodor.drarodor.utils.OnSwipeTouchListener;
import com.drarodor.drarodor.utils.Utils;

import java.util.ArrayList;

public class ImageActivity extends AppCompatActivity {

    private String mSignTitle;
    private String mSignMediaRef;
    private ImageView mSignImage;
    private ImageButton mNextButton;
    private ImageButton mPreviousButton;
    private ArrayList<ImageRecord> mLettersNumbersList;
    /**
     * Index into mLettersNumbersList; paging keeps it between 1 and size - 1, and it stays 1 when
     * no entry matches the passed title.
     */
    private int mCurrentSelection = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mSignTitle = getIntent().getStringExtra(Constants.PASSED_SIGN_NAME);
        mSignMediaRef = getIntent().getStringExtra(Constants.PASSED_SIGN_MEDIA_REF);

        mSignImage = (ImageView) findViewById(R.id.sign_image);
        mPreviousButton = (ImageButton) findViewById(R.id.previousIcon);
        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousItem();
            }
        });

        mNextButton = (ImageButton) findViewById(R.id.nextIcon);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nextItem();
            }
        });

        if (mLettersNumbersList == null) {
            mLettersNumbersList = Constants.lettersNumbersList();

            // Set the current selector
            for (ImageRecord checkRecord : mLettersNumbersList) {
                if (checkRecord.title.equals(mSignTitle)) {
                    mCurrentSelection = mLettersNumbersList.indexOf(checkRecord);
                }
            }
        }

        mSignImage.setOnTouchListener(new OnSwipeTouchListener(ImageActivity.this) {
            public void onSwipeLeft() {
                super.onSwipeLeft();
                nextItem();
            }

            public void onSwipeRight() {
                super.onSwipeRight();
                previousItem();
            }
        });

        updateScreen();
    }

    private void updateScreen() {

        setTitle(Utils.capitalizeString(mSignTitle));

        // The media reference is used as a drawable name; getIdentifier returns 0 when no drawable
        // has that name.
        int resourceId = getResources().getIdentifier(mSignMediaRef, "drawable", getPackageName());
        mSignImage.setImageResource(resourceId);

        // At index 1 only next is enabled, at the last index only previous, and anywhere between
        // both are; with 10 entries, index 9 greys out next. A two-entry list takes the first
        // branch, so next stays enabled but moves nowhere.
        if (mCurrentSelection <= 1) {
            mPreviousButton.setEnabled(false);
            mNextButton.setEnabled(true);

            // Set the button colors
            mPreviousButton.setColorFilter(Constants.lightGray);
            mNextButton.setColorFilter(Constants.draroDorGreen);
        } else if (mCurrentSelection >= mLettersNumbersList.size() - 1) {
            mPreviousButton.setEnabled(true);
            mNextButton.setEnabled(false);

            // Set the button colors
            mPreviousButton.setColorFilter(Constants.draroDorGreen);
            mNextButton.setColorFilter(Constants.lightGray);
        } else {
            mPreviousButton.setEnabled(true);
            mNextButton.setEnabled(true);

            // Set the button colors
            mPreviousButton.setColorFilter(Constants.draroDorGreen);
            mNextButton.setColorFilter(Constants.draroDorGreen);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Finishes with a fade-out instead of the default transition, then the item is still
            // passed on to the superclass.
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
        }

        return super.onOptionsItemSelected(item);
    }

    private void nextItem() {

        // At the last index nothing changes, yet the screen is still redrawn.
        if (mCurrentSelection < mLettersNumbersList.size() - 1) {
            mCurrentSelection = mCurrentSelection + 1;
            ImageRecord nextImageRecord = mLettersNumbersList.get(mCurrentSelection);
            mSignTitle = nextImageRecord.title;
            mSignMediaRef = nextImageRecord.mediaRef;
        }

        updateScreen();
    }

    private void previousItem() {

        // Stops at 1, so going back from index 2 reaches 1 and then goes no further.
        if (mCurrentSelection > 1) {
            mCurrentSelection = mCurrentSelection - 1;
            ImageRecord nextImageRecord = mLettersNumbersList.get(mCurrentSelection);
            mSignTitle = nextImageRecord.title;
            mSignMediaRef = nextImageRecord.mediaRef;
        }

        updateScreen();
    }
}
