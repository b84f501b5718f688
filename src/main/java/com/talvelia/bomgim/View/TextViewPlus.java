/*
 * Applies a font from the app's assets to a TextView. When the view is inflated from layout, both
 * attribute-taking constructors read the asset path from the customFont attribute. The
 * one-argument constructor applies no font, and setCustomFont(Context, String) can be called later
 * from code to set one.
 */
package com.talvelia.bomgim.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvelia.bomgim.R;

public class TextViewPlus extends TextView {

   public TextViewPlus(Context context) {
      super(context);
   }

   public TextViewPlus(Context context, AttributeSet attrs) {
      super(context, attrs);
      setCustomFont(context, attrs);
   }

   public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      setCustomFont(context, attrs);
   }

   /**
    * Takes the customFont attribute as an asset path, and recycles the TypedArray after
    * reading it.
    */
   private void setCustomFont(Context context, AttributeSet attrs) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
      String customFont = a.getString(R.styleable.TextViewPlus_customFont);

      // The boolean result is ignored here, so a missing or unloadable customFont silently keeps
      // the default typeface.
      setCustomFont(context, customFont);
      a.recycle();
   }

   /**
    * If creating the typeface throws, for example for a path with no matching asset, it returns
    * false and leaves the current typeface in place. It returns true once the new typeface is set.
    */
   public boolean setCustomFont(Context context, String asset) {
      Typeface tf = null;
      try {
         tf = Typeface.createFromAsset(context.getAssets(), asset);
      } catch (Exception e) {
         return false;
      }

      setTypeface(tf);
      return true;
   }

}
