package bai.smartdevservice.smarthygiene.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bai.smartdevservice.smarthygiene.R;
import bai.smartdevservice.smarthygiene.adapter.MyDemandeRecyclerViewAdapter;
import bai.smartdevservice.smarthygiene.data.Demande;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the user's requests, one row each. The host hands the list in with setList and
 * receives the row taps through OnListFragmentInteractionListener.
 */
public class ListDemandeFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;
    private MyDemandeRecyclerViewAdapter mAdapter;
    private List<Demande> mList = new ArrayList<>();

    public ListDemandeFragment() {
        // Required empty public constructor
    }

    public static ListDemandeFragment newInstance() {
        return new ListDemandeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list_demande, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MyDemandeRecyclerViewAdapter(getActivity(), mList, mListener);
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    /**
     * Kept while the view is not created yet, so the list shows once it is.
     */
    public void setList(List<Demande> list) {
        mList = list;
        if (mAdapter != null) {
            mAdapter.setList(list);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Demande item);
    }
}
