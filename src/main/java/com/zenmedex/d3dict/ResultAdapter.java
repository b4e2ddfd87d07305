/*
 * Feeds the main result list from the static parallel arrays hanziList, pinyinList and
 * definitionList on the main activity, one row per index. Each row shows the characters, the raw
 * pinyin and the definition. With colour display on, each character is coloured by the tone digit
 * of its syllable, and in a definition search the first occurrence of the search term is bolded.
 * Rows are recycled through a ResultViewHolder kept in the view's tag. The arrays are read at draw
 * time, so showResults replaces them together before calling notifyDataSetChanged.
 */
package com.zenmedex.d3dict;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ResultAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ResultAdapter(Context context) {
                inflater = LayoutInflater.from(context);
        }

        /**
         * The row count comes from hanziList alone, so pinyinList and definitionList need at least
         * as many entries for every position to render.
         */
        public final int getCount() {
        	
        	return d3dict.hanziList.length;
        
        }

        /**
         * No item objects are kept: the position itself serves as both item and id, and getView
         * reads the arrays by that index.
         */
        public final Object getItem(int position) {
                return position;
        }

        public final long getItemId(int position) {
                return position;
        }

        public final View getView(int position, View v, ViewGroup parent) {
                final ResultViewHolder holder;
                // A recycled row already carries its holder in the tag, so only a freshly inflated
                // row needs the three findViewById lookups.
                if (v == null) {
                	v = inflater.inflate(R.layout.newlistview, null);
                	holder = new ResultViewHolder();

                   holder.hanziView = (TextView) v.findViewById(R.id.HanziView);
                      holder.defnView = (TextView) v.findViewById(R.id.DefnView);
                        holder.pinyinView = (TextView) v.findViewById(R.id.PinyinView);

                        v.setTag(holder);
                } else {
                        holder = (ResultViewHolder) v.getTag();
                }

                // Colour mode builds the characters one by one, while plain mode sets the whole
                // string at once.
                if (d3dict.showColours) {

                        // keep only the tone digits and the spaces between syllables
                        String toneDigits = d3dict.pinyinList[position].replaceAll("[^1-5 ]", "");

                        
                        // GET TONE FOR WORD
                        Matcher match = Pattern.compile("(\\d)").matcher(d3dict.pinyinList[position]);                        
                       match.find(); // first tone digit in the pinyin
                       String toneString = match.group(1);
                       // For "ni3 hao3" the first digit is 3, so the whole view's base text colour
                       // below becomes green; the first character keeps that base colour.
                       int tone = Integer.parseInt(toneString);

                        
                        // SET COLOR FOR WORD
                        if (tone == 1) {
                                holder.hanziView.setTextColor(Color.RED);
                        } else if (tone == 2) {
                                holder.hanziView.setTextColor(Color.rgb(255, 182, 0));
                        } else if (tone == 3) {
                                holder.hanziView.setTextColor(Color.rgb(0, 146, 0));
                        } else if (tone == 4) {
                                holder.hanziView.setTextColor(Color.BLUE);
                        } else {
                                // Any other first digit, such as 5, falls through to grey.
                                holder.hanziView.setTextColor(Color.GRAY);
                        }

                        // Character k sits at index k; hanzi[0] is the first character.
                        String[] hanzi = d3dict.hanziList[position].split(""); // one entry per character
                        holder.hanziView.setText(hanzi[0]);
                        if (hanzi.length > 1) {
                                // The initial .setText takes care of the first character
                                for (int i = 1; i < hanzi.length; i++) {
                                        // Each later character gets its own span, so its colour
                                        // overrides the base colour set from the first syllable.
                                        Spannable hanziSpan = new SpannableString(hanzi[i]);
                                        // Character i takes token i of toneDigits. For "ni3 hao3",
                                        // toneDigits is "3 3", so the second character (i = 1) gets
                                        // tone 3.
                                        String toneStr = toneDigits.split(" ")[i];
                                        try {
                                                // Digits outside 1 to 4, such as 5, give grey; a
                                                // token that is not a number is caught below and
                                                // also gives grey.
                                                int toneInt = Integer.parseInt(toneStr);
                                                if (toneInt == 1) {
                                                        // The span covers index 0 to 1, exactly the single
                                                        // character in hanziSpan.
                                                        hanziSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        holder.hanziView.append(hanziSpan);

                                                } else if (toneInt == 2) {
                                                        hanziSpan.setSpan(new ForegroundColorSpan(Color.rgb(255, 182, 0)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        holder.hanziView.append(hanziSpan);

                                                } else if (toneInt == 3) {
                                                        hanziSpan.setSpan(new ForegroundColorSpan(Color.rgb(0, 146, 0)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        holder.hanziView.append(hanziSpan);

                                                } else if (toneInt == 4) {
                                                        hanziSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        holder.hanziView.append(hanziSpan);

                                                } else {
                                                        hanziSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        holder.hanziView.append(hanziSpan);

                                                }
                                        } catch (NumberFormatException nfe) // neutral tone
                                        {
                                                hanziSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                holder.hanziView.append(hanziSpan);
                                        }
                                }
                        }
                } else // print without colour
                {
                        holder.hanziView.setText(d3dict.hanziList[position]);
                }

                 // REMOVES SLASHES FROM DEFINITIONS
                d3dict.definitionList[position] = d3dict.definitionList[position].replaceAll("[|]", "・");
                						d3dict.definitionList[position] = d3dict.definitionList[position].replaceAll("[/]", "・");

                // Bolding applies only to definition searches; other search types show the
                // definition as plain text.
                if (d3dict.searchType == "Definition") {
                        Spannable spannable = new SpannableString(d3dict.definitionList[position]);
                        // contains is case-sensitive, so a term that differs only in case is shown
                        // unbolded.
                        if (!d3dict.definitionList[position].contains(d3dict.highlight)) {
                        
                        	holder.defnView.setText(d3dict.definitionList[position]);

                		} else { // bold the highlighted search term
                        	try {
                        		// split takes highlight quoted, as plain text. The length of the text
                        		// before the first match is the bold start: "cat" in "a cat" gives start
                        		// 2 and end 5. A definition equal to the term splits to an empty
                        		// array, and the catch shows it unbolded.
                        		int boldStart = d3dict.definitionList[position].split(Pattern.quote(d3dict.highlight))[0].length();
                                // Only the first occurrence is bolded; later matches in the same
                                // definition stay plain.
                                int boldEnd = boldStart + d3dict.highlight.length();                     
                                spannable.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd,
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                                holder.defnView.setText(spannable);
                                
                        	}
                        	catch (ArrayIndexOutOfBoundsException aioobe) 
                        	{
                        		Log.v(d3dict.TAG, "defn is: " + d3dict.definitionList[position]);
                        		
                        		holder.defnView.setText(d3dict.definitionList[position]);
                        	}


                        
                } 
                } else {
                        holder.defnView.setText(d3dict.definitionList[position]);
                }

                // Pinyin is shown as stored, tone digits included; the details screen can turn the
                // digits into tone marks.
                holder.pinyinView.setText(d3dict.pinyinList[position]);

                return v;
        }
}
