/*
 * Binds a list of NoteItem objects to rows of the activity_note_row layout for a ListView. getView
 * inflates a row only when no recycled view is given, caches its child views in a ViewHolder kept
 * as the view's tag, and then fills the row from the note at that position. The icon code picks
 * both the drawable and the colour of the rlHava panel, and the month parsed from the note key
 * picks the whole row's background.
 */
package com.landalin.seslinot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalin.seslinot.data.NoteItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CustomNoteAdapter extends BaseAdapter {

    Activity activity;
    private ArrayList<NoteItem> noteList;
    LayoutInflater layoutInflater = null;
    /**
     * Shared across calls rather than local: each getView overwrites it with the holder of the row
     * being bound, so it only means something during that call.
     */
    ViewHolder viewHolder = null;

    public CustomNoteAdapter(Activity act, ArrayList<NoteItem> notes) {
        activity = act;
        noteList = notes;
        layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return noteList.size();
    }

    public Object getItem(int position) {
        return noteList.get(position);
    }

    /**
     * The position is used as the id, so the id an AdapterView reports (for example in
     * context-menu info) can be used directly as an index into the list.
     */
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = layoutInflater.inflate(R.layout.activity_note_row, null);
            viewHolder = new ViewHolder();
            viewHolder.mTarih = vi.findViewById(R.id.tvNotTarihi);
            viewHolder.mText = vi.findViewById(R.id.tvNot);
            viewHolder.mSicaklik = vi.findViewById(R.id.tvSicaklik);
            viewHolder.mLokasyon = vi.findViewById(R.id.tvLokasyon);
            viewHolder.mHavaDurumu = vi.findViewById(R.id.ivWeatherCondition);
            viewHolder.mHava = vi.findViewById(R.id.rlHava);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }

        // Looks up a drawable whose name equals the note's icon code; getIdentifier returns 0 when
        // no such drawable exists.
        int resId = vi.getResources().getIdentifier("drawable/" + noteList.get(position).getIkon(), "drawable", vi.getContext().getPackageName());

        viewHolder.mHavaDurumu.setImageResource(resId);

        String weatherCode = noteList.get(position).getIkon();

        // Each known code falls into one of four colour groups, and any other code, such as an
        // empty one, gives a white panel. Because every bind sets the panel colour, a recycled row
        // never keeps the previous row's colour.
        switch (weatherCode) {
            case "ow_01d":
            case "ow_02d":
            case "ow_01n":
            case "ow_02n":
                viewHolder.mHava.setBackgroundColor(vi.getResources().getColor(R.color.color_gunesli));
                break;

            case "ow_03d":
            case "ow_04d":
            case "ow_03n":
            case "ow_04n":
            case "ow_50d":
            case "ow_50n":
                viewHolder.mHava.setBackgroundColor(vi.getResources().getColor(R.color.color_bulutlu));
                break;

            case "ow_11d":
            case "ow_09d":
            case "ow_10d":
            case "ow_11n":
            case "ow_09n":
            case "ow_10n":
                viewHolder.mHava.setBackgroundColor(vi.getResources().getColor(R.color.color_yagmurlu));
                break;

            case "ow_13d":
            case "ow_13n":
                viewHolder.mHava.setBackgroundColor(vi.getResources().getColor(R.color.color_karli));
                break;

            default:
                viewHolder.mHava.setBackgroundColor(Color.WHITE);
                break;

        }

        // Stays empty when the key fails to parse, so no month case below matches.
        String element = "";
        try {
            element = getMonthofDateString(noteList.get(position).getKey());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Row background follows the season of the note's month
        switch (element) {
            // There is no default case here. An empty or unmatched month leaves the row background
            // as it was, which on a recycled view is the previous row's season colour.
            case "01":
            case "02":
            case "12":
                vi.setBackgroundColor(vi.getResources().getColor(R.color.color_kis));
                break;
            case "03":
            case "04":
            case "05":
                vi.setBackgroundColor(vi.getResources().getColor(R.color.color_ilkbahar));
                break;
            case "06":
            case "07":
            case "08":
                vi.setBackgroundColor(vi.getResources().getColor(R.color.color_yaz));
                break;
            case "09":
            case "10":
            case "11":
                vi.setBackgroundColor(vi.getResources().getColor(R.color.color_sonbahar));
                break;
        }

        String sf = "";
        // The unit suffix is added only when the temperature is not blank, so an empty reading
        // shows as an empty field rather than a bare unit.
        if (!TextUtils.isEmpty(noteList.get(position).getSicaklik().trim())) {
            sf = " 'C";
        }

        viewHolder.mTarih.setText(noteList.get(position).getKey());


        viewHolder.mLokasyon.setText(noteList.get(position).getLokasyon());

        viewHolder.mText.setText(noteList.get(position).getText());

        viewHolder.mSicaklik.setText(noteList.get(position).getSicaklik() + sf);

        return vi;
    }

    /**
     * Parses a key made of year-month-day, hour:minute:second and a numeric zone offset, then
     * formats only the two-digit month. The formatting uses the device's default time zone. A
     * mid-month key whose month field is 07 yields "07", which selects color_yaz.
     */
    private String getMonthofDateString(String dateBefore) throws ParseException {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

        Date date = inputFormat.parse(dateBefore);
        long time_date = date.getTime();
        String formattedDate = (String) DateFormat.format("MM", time_date);

        return formattedDate;
    }

    /**
     * Holds a row's child views so that findViewById runs once per inflated row rather than on
     * every bind.
     */
    private static class ViewHolder {
        ImageView mHavaDurumu;
        TextView mTarih;
        TextView mText;
        TextView mSicaklik;
        TextView mLokasyon;
        RelativeLayout mHava;
    }

}
