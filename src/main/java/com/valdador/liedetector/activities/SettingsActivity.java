/*
 * Loads the stored settings into two switches and four PredicTextAdapter lists, one per
 * expression. A single ListView shows one of those lists at a time, picked by the radio group.
 * Edits stay in the adapters until the save button writes both switches and all four lists in one
 * call. The add button always acts on whichever adapter the list is showing at that moment.
 */
package com.valdador.liedetector.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.valdador.liedetector.R;
import com.valdador.liedetector.adapters.PredicTextAdapter;
import com.valdador.liedetector.objects.DSettingsRead;
import com.valdador.liedetector.utils.SharedPrefUtils;

/**
 * Edits the predicted-text switches and the four text lists. Save stores them and returns
 * RESULT_OK; leaving with back stores nothing.
 */
public class SettingsActivity extends BaseActivity {

    private Switch mSwPredicText;
    private Switch mSwSticker;
    private ListView mLvTexts;

    /**
     * The four adapters live as long as the activity, so edits to a list not on screen survive
     * switching and are saved with the rest.
     */
    private PredicTextAdapter mAdapterSmile;
    private PredicTextAdapter mAdapterExpressionless;
    private PredicTextAdapter mAdapterBadmood;
    private PredicTextAdapter mAdapterSquint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mSwPredicText = findViewById(R.id.sw_predic_text);
        mSwSticker = findViewById(R.id.sw_sticker);
        mLvTexts = findViewById(R.id.lv_texts);

        DSettingsRead settings = SharedPrefUtils.readPrefAppSettings(this);
        mSwPredicText.setChecked(settings.bShowPredicText);
        mSwSticker.setChecked(settings.bUseSticker);
        mAdapterSmile = new PredicTextAdapter(this, settings.arrPredicTextSmile);
        mAdapterExpressionless = new PredicTextAdapter(this, settings.arrPredicTextExpressionless);
        mAdapterBadmood = new PredicTextAdapter(this, settings.arrPredicTextBadmood);
        mAdapterSquint = new PredicTextAdapter(this, settings.arrPredicTextSquint);
        // The smile list is shown first; it is also the fallback for any checked id not matched
        // below.
        mLvTexts.setAdapter(mAdapterSmile);

        ((RadioGroup) findViewById(R.id.rg_lists)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than these three selects the smile adapter.
                if (checkedId == R.id.rb_expressionless)
                    mLvTexts.setAdapter(mAdapterExpressionless);
                else if (checkedId == R.id.rb_bad_mood)
                    mLvTexts.setAdapter(mAdapterBadmood);
                else if (checkedId == R.id.rb_squint)
                    mLvTexts.setAdapter(mAdapterSquint);
                else
                    mLvTexts.setAdapter(mAdapterSmile);
            }
        });

        // Casting the current adapter holds because this list is only ever given PredicTextAdapter
        // instances; the empty item goes to the list on screen.
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PredicTextAdapter) mLvTexts.getAdapter()).addNewEmptyItem();
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four lists are read from their adapters, including lists the user never
                // opened, so their stored values are written back unchanged.
                SharedPrefUtils.savePrefAppSettings(SettingsActivity.this, mSwPredicText.isChecked(),
                        mSwSticker.isChecked(), mAdapterSmile.getItemList(),
                        mAdapterExpressionless.getItemList(), mAdapterBadmood.getItemList(),
                        mAdapterSquint.getItemList());
                // RESULT_OK is set only on this path, so a caller can tell a save from a plain
                // back.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
