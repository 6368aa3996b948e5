/*
 * Fills a RecyclerView with requests. Each row shows the request date and decoded complaint text,
 * the treatment date and decoded treatment text only when present, and a status badge. Rows are
 * inflated in onCreateViewHolder and filled in onBindViewHolder, which also sends a tap on the row
 * to the listener along with that row's request. setList swaps in a new list and redraws every
 * row.
 */
package bai.smartdevservice.smarthygiene.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bai.smartdevservice.smarthygiene.R;
import bai.smartdevservice.smarthygiene.data.Demande;
import bai.smartdevservice.smarthygiene.fragment.ListDemandeFragment;
import bai.smartdevservice.smarthygiene.util.BaseConstant;
import bai.smartdevservice.smarthygiene.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class MyDemandeRecyclerViewAdapter extends RecyclerView.Adapter<MyDemandeRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; later changes to the caller's list show only after setList or
     * another notify call.
     */
    private List<Demande> mValues;
    private ListDemandeFragment.OnListFragmentInteractionListener mListener;
    /**
     * Used to look up the status label strings.
     */
    private Context mContext;

    public MyDemandeRecyclerViewAdapter(
            Context context,
            List<Demande> items,
            ListDemandeFragment.OnListFragmentInteractionListener listener) {
        mContext = context;
        mValues = items;
        mListener = listener;
    }

    /**
     * notifyDataSetChanged redraws every row, since no finer change information is available here.
     */
    public void setList(List<Demande> items) {
        mValues = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_demande, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Kept on the holder so that a tap reports whichever request the row shows at that moment,
        // even after the row is rebound.
        holder.mItem = mValues.get(position);
        // A recycled row keeps nothing of the request it showed before: a date of 0 or a missing
        // text leaves its view empty, or hidden for the treatment.
        holder.mDateRecTextView.setText("");
        holder.mDescRecTextView.setText("");
        holder.mDescTraiTextView.setText("");
        holder.mDateTraiTextView.setVisibility(View.GONE);
        holder.mDescTraiTextView.setVisibility(View.GONE);
        if (mValues.get(position).getDateDemande() != 0) {
            holder.mDateRecTextView.setText(Utility.formatDateTime(mValues.get(position).getDateDemande()));
        }
        if (mValues.get(position).getTextReclamation() != null && !TextUtils.isEmpty(mValues.get(position).getTextReclamation())) {
            try {
                // Decoding turns "+" into a space and "%xx" into characters; a malformed "%"
                // sequence leaves the text empty from the reset above.
                String desc = URLDecoder.decode(mValues.get(position).getTextReclamation(), "UTF-8");
                holder.mDescRecTextView.setText(desc);
            } catch (UnsupportedEncodingException | IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
        // A treatment date of 0 means there is none, so the view stays hidden.
        if (mValues.get(position).getDateTR() != 0) {
            holder.mDateTraiTextView.setText(Utility.formatDateTime(mValues.get(position).getDateTR()));
            holder.mDateTraiTextView.setVisibility(View.VISIBLE);
        }
        if (mValues.get(position).getTraitement() != null && !TextUtils.isEmpty(mValues.get(position).getTraitement())) {
            try {
                String desc = URLDecoder.decode(mValues.get(position).getTraitement(), "UTF-8");
                holder.mDescTraiTextView.setText(desc);
            } catch (UnsupportedEncodingException | IllegalArgumentException e1) {
                e1.printStackTrace();
            }
            // The treatment view is shown even when decoding failed, in which case it stays empty.
            holder.mDescTraiTextView.setVisibility(View.VISIBLE);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });


        // Each of the four states gets its own background drawable and label string.
        switch (holder.mItem.getStatus()) {
            case BaseConstant.ACTION_ETAT_EN_ATTEND:
                holder.mEtatTextView.setBackgroundResource(R.drawable.bg_demmande_en_attend);
                holder.mEtatTextView.setText(mContext.getResources().getString(R.string.demande_en_attend));
                break;
            case BaseConstant.ACTION_ETAT_EN_COUR:
                holder.mEtatTextView.setBackgroundResource(R.drawable.bg_demmande_en_cour);
                holder.mEtatTextView.setText(mContext.getResources().getString(R.string.demande_en_cour));
                break;
            case BaseConstant.ACTION_ETAT_NON_REALISE:
                holder.mEtatTextView.setBackgroundResource(R.drawable.bg_demmande_non_realise);
                holder.mEtatTextView.setText(mContext.getResources().getString(R.string.demande_non_realise));
                break;
            case BaseConstant.ACTION_ETAT_REALISE:
                holder.mEtatTextView.setBackgroundResource(R.drawable.bg_demmande_realise);
                holder.mEtatTextView.setText(mContext.getResources().getString(R.string.demande_realise));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows mValues, so the adapter needs a non-null list, both from the
        // constructor and from setList.
        return mValues.size();
    }

    /**
     * Finds each row's views once, so binding only sets text, visibility and background.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mDateRecTextView;
        public final TextView mDescRecTextView;
        public final TextView mDateTraiTextView;
        public final TextView mDescTraiTextView;
        public final TextView mEtatTextView;
        public Demande mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDateRecTextView = (TextView) view.findViewById(R.id.date_rec_text_view);
            mDescRecTextView = (TextView) view.findViewById(R.id.desc_rec_text_view);
            mDateTraiTextView = (TextView) view.findViewById(R.id.date_trai_text_view);
            mDescTraiTextView = (TextView) view.findViewById(R.id.desc_trai_text_view);
            mEtatTextView = (TextView) view.findViewById(R.id.etat_text_view);
            // Set Drawable to the date textView
            mDateRecTextView
                    .setCompoundDrawablesWithIntrinsicBounds(
                            null, null,
                            view.getContext().getResources().getDrawable(R.drawable.ic_date_time), null);
            mDateTraiTextView
                    .setCompoundDrawablesWithIntrinsicBounds(
                            null, null,
                            view.getContext().getResources().getDrawable(R.drawable.ic_date_time), null);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
