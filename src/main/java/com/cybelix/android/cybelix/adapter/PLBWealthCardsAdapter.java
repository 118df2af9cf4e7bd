/*
 * Binds a list of PLBWealthCardModel entries to rows that show a bank logo, a bank display name
 * and the last four characters of the account. getView inflates the cell layout, keeps its three
 * child views in a ViewHolder stored as the view's tag, and fills them from the entry. Both
 * cardname and cardbankimg key on the same OPEN_BANK code. The list, inflater and context are the
 * inherited PLBBaseAdapter fields mList, mInflater and mContext, which the constructor fills.
 */
package com.cybelix.android.cybelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelix.android.cybelix.R;
import com.cybelix.android.cybelix.domain.PLBWealthCardModel;

public class PLBWealthCardsAdapter extends PLBBaseAdapter<PLBWealthCardModel> {

    private int textwidth;

    /**
     * Sets the inherited context and builds the inflater from it, so getView can inflate rows as
     * soon as the adapter exists.
     */
    public PLBWealthCardsAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list gives 0, the same as size() would. mList must not be null, because isEmpty
        // is called on it.
        return mList.isEmpty() ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id follows the position and not the entry when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PLBWealthCardModel wealthCardModel = mList.get(position);

        ViewHolder holder = null;
        // A new row is inflated when there is no view to reuse, and also whenever the offered view
        // already carries a tag. Only an untagged view reaches the else branch.
        if (convertView == null || convertView.getTag() != null) {
            // Because the root is null, the layout_ attributes on the cell's root element are not
            // applied against the parent list.
            convertView = mInflater.inflate(R.layout.view_wealth_cards_cell, null);
            // The minimum height is given in pixels, not density-independent units.
            convertView.setMinimumHeight(72);
            holder = new ViewHolder();

            holder.card_bank_img = (ImageView) convertView.findViewById(R.id.card_bank_img);
            holder.card_bank = (TextView) convertView.findViewById(R.id.card_bank);
            holder.card_no_4 = (TextView) convertView.findViewById(R.id.card_no_4);

            // Storing the holder as the tag lets a reused view skip the three findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Takes the last four characters: an OPEN_ACCT of 12 characters gives substring(8, 12).
        // The value must be non-null and at least four long, or substring throws.
        holder.card_no_4.setText(wealthCardModel.OPEN_ACCT.substring(wealthCardModel.OPEN_ACCT.length()-4,wealthCardModel.OPEN_ACCT.length()));
        // The name and the logo are both looked up from the same OPEN_BANK code. A null code
        // throws in both lookups, since equals is called on it.
        holder.card_bank.setText(cardname(wealthCardModel.OPEN_BANK));
        cardbankimg(wealthCardModel.OPEN_BANK,holder.card_bank_img);

        return convertView;
    }


    /**
     * Returns a display name by comparing the code against a fixed chain of case-sensitive values,
     * where the first match wins. An unknown code comes back unchanged, so "XYZ" returns "XYZ".
     * Some pairs of codes give the same name: HXB and HXBANK, CEB and CEBBank, HSBC and HSBANK.
     */
    public String cardname(String bankCode) {
        String bankname = bankCode;
        if (bankCode.equals("CMB")){
            bankname="招商银行";
        }else if (bankCode.equals("ABC")){
            bankname="农业银行";
        }else if (bankCode.equals("PBC")){
            bankname="人民银行";
        }else if (bankCode.equals("CCB")){
            bankname="建设银行";
        }else if (bankCode.equals("ICBC")){
            bankname="工商银行";
        }else if (bankCode.equals("BOC")){
            bankname="中国银行";
        }else if (bankCode.equals("CMBC")){
            bankname="民生银行";
        }else if (bankCode.equals("CIB")){
            bankname="兴业银行";
        }else if (bankCode.equals("BCM")){
            bankname="交通银行";
        }else if (bankCode.equals("HXB")){
            bankname="华夏银行";
        }else if (bankCode.equals("HXBANK")){
            bankname="华夏银行";
        }else if (bankCode.equals("BOB")){
            bankname="北京银行";
        }else if (bankCode.equals("CEB")){
            bankname="光大银行";
        }else if (bankCode.equals("CEBBank")){
            bankname="光大银行";
        }else if (bankCode.equals("CCB")){
            bankname="中信银行";
        }else if (bankCode.equals("GDB")){
            bankname="广发银行";
        }else if (bankCode.equals("SPDB")){
            bankname="浦发银行";
        }else if (bankCode.equals("SDB")){
            bankname="深圳发展银行";
        }else if (bankCode.equals("CDB")){
            bankname="国家发展银行";
        }else if (bankCode.equals("HSBC")){
            bankname="汇丰银行";
        }else if (bankCode.equals("HSBANK")){
            bankname="汇丰银行";
        }else if (bankCode.equals("PAB")){
            bankname="平安银行";
        }else if (bankCode.equals("PSBC")){
            bankname="邮政储蓄银行";
        }

        return bankname;
    }


    /**
     * Caches a row's child views. One instance is attached to each inflated row as its tag.
     */
    static class ViewHolder {
        public ImageView card_bank_img;
        public TextView card_bank;
        public TextView card_no_4;
    }

    /**
     * Sets the logo drawable through the same chain of case-sensitive comparisons as cardname. An
     * unknown code sets nothing, so the ImageView keeps whatever image it had. Several codes share
     * the ccb drawable.
     */
    public void cardbankimg(String bankCode,ImageView img) {
        if (bankCode.equals("CMB")){
            img.setImageResource(R.drawable.cmb);
        }else if (bankCode.equals("ABC")){
            img.setImageResource(R.drawable.abc);
        }else if (bankCode.equals("PBC")){
            img.setImageResource(R.drawable.pbc);
        }else if (bankCode.equals("CCB")){
            img.setImageResource(R.drawable.ccb);
        }else if (bankCode.equals("ICBC")){
            img.setImageResource(R.drawable.icbc);
        }else if (bankCode.equals("BOC")){
            img.setImageResource(R.drawable.boc);
        }else if (bankCode.equals("CMBC")){
            img.setImageResource(R.drawable.cmbc);
        }else if (bankCode.equals("CIB")){
            img.setImageResource(R.drawable.cib);
        }else if (bankCode.equals("BCM")){
            img.setImageResource(R.drawable.bcm);
        }else if (bankCode.equals("HXB")){
            img.setImageResource(R.drawable.hxb);
        }else if (bankCode.equals("HXBANK")){
            img.setImageResource(R.drawable.hxbank);
        }else if (bankCode.equals("BOB")){
            img.setImageResource(R.drawable.ccb);
        }else if (bankCode.equals("CEB")){
            img.setImageResource(R.drawable.ceb);
        }else if (bankCode.equals("CEBBank")){
            img.setImageResource(R.drawable.cebbank);
        }else if (bankCode.equals("CCB")){
            img.setImageResource(R.drawable.ccb);
        }else if (bankCode.equals("GDB")){
            img.setImageResource(R.drawable.gdb);
        }else if (bankCode.equals("SPDB")){
            img.setImageResource(R.drawable.spdb);
        }else if (bankCode.equals("SDB")){
            img.setImageResource(R.drawable.sdb);
        }else if (bankCode.equals("CDB")){
            img.setImageResource(R.drawable.ccb);
        }else if (bankCode.equals("HSBC")){
            img.setImageResource(R.drawable.hsbc);
        }else if (bankCode.equals("HSBANK")){
            img.setImageResource(R.drawable.hsbank);
        }else if (bankCode.equals("PAB")){
            img.setImageResource(R.drawable.pab);
        }else if (bankCode.equals("PSBC")){
            img.setImageResource(R.drawable.psbc);
        }
    }

}
