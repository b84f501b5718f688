package com.talvelia.bomgim.View;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Caps input at two digits after the decimal point by locking the field's length. Each change sets
 * count to the number of characters after the dot, or -1 without one, and lifts the lock while
 * it is under 2.
 * For example, typing "5.34" locks the length at 4.
 */
public class DecimalFilter implements TextWatcher {

   Activity activity;
   EditText et;
   int count = -1;

   public DecimalFilter(EditText editText, Activity activity) {
      this.et = editText;
      this.activity = activity;
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {

   }

   @Override
   public void afterTextChanged(Editable s) {
      if (s.length() > 0) {
         String t = et.getText().toString();
         // Replaces any key listener already on the field, and does so again on every non-empty
         // change.
         et.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
               // Delete steps the counter back and lifts the lock to 100 characters so digits can
               // be retyped.
               if (keyCode == KeyEvent.KEYCODE_DEL) {
                  count--;
                  et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
               }
               return false;
            }
         });

         count = t.indexOf('.') < 0 ? -1 : t.length() - t.indexOf('.') - 1;
         if (count < 2) {
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
         }
         if (count >= 0) {
            if (count == 2) {
               et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(s.length())});
            }
            count++;
         }
      }
   }
}
