/*
 * Shows one paged list of entries in a pull-to-refresh list and opens a tapped entry in
 * MagazineContentActivity. onCreate sets page index 1, starts a DiscoverChildTwoRequest with this
 * fragment, and builds TwoAdapter before onCreateView binds the views and listeners. updateUI
 * takes a loaded page and stopProgress ends the loading display; neither is called from within
 * this file. Refresh resets the index to 1 so the next page replaces the items, and load-more
 * raises it so the next page is appended. Rows keep the height given by their layout.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.task.request.DiscoverChildTwoRequest;
import com.brasalix.hyd.ui.activity.MagazineContentActivity;
import com.brasalix.hyd.ui.adapter.ViewHolder;
import com.brasalix.hyd.ui.slefdefined.RoundAngleImageView;
import com.brasalix.hyd.ui.slefdefined.load.SwipeReflushLayout;
import com.brasalix.hyd.util.MyImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class DiscoverChildFragmentTwo extends Fragment {

    /**
     * Page number for the next request: 1 at start and on refresh, plus one for each load-more.
     * updateUI reads it to decide between replace and append.
     */
    private int index;
    private ProgressBar progressBarDiscoverChild;
    private TwoAdapter twoAdapter;
    /**
     * Fragment-side items in display order. Item clicks look up the tapped map here by position.
     */
    private ArrayList<HashMap<String,String>> arrays;
    private SwipeReflushLayout discoverfragmentchildswipe;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover_fragment_child, container, false);
        discoverfragmentchildswipe = (SwipeReflushLayout) view.findViewById(R.id.discover_fragment_child_swipe);
        listView = (ListView) view.findViewById(R.id.discover_fragment_child_list);
        progressBarDiscoverChild=(ProgressBar)view.findViewById(R.id.progressBarDiscoverChild);
        listView.setAdapter(twoAdapter);
        setSwipeListen();
        setListViewListen();
        // If pages were loaded before the view was built, the spinner is hidden now rather than by
        // stopProgress.
        if(twoAdapter.sizeArrayList()>0) {
            progressBarDiscoverChild.setVisibility(View.INVISIBLE);
        }
        return view;
    }
    private void setListViewListen(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(getActivity(), MagazineContentActivity.class);
                // This is the same map instance the adapter holds, so the put below changes both
                // lists' entry.
                HashMap<String,String> hashMap=arrays.get(i);
                // String concatenation stores "25" under key f before the map is passed as a
                // Serializable extra.
                hashMap.put("f",""+("2"+5));
                intent.putExtra("hashMap",hashMap);
                startActivity(intent);
            }
        });
    }
    private void setSwipeListen() {
        discoverfragmentchildswipe.setOnLoadListener(new SwipeReflushLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                discoverfragmentchildswipe.setDefColors();
                // For example, index 1 becomes 2, and the reply is added after the items already
                // shown.
                DiscoverChildFragmentTwo.this.index++;
                loadData();

            }
        });
        discoverfragmentchildswipe.setOnRefreshListener(new SwipeReflushLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                discoverfragmentchildswipe.setDefColors();
                // Page 1 again, so the reply replaces the current items.
                DiscoverChildFragmentTwo.this.index=1;
                loadData();
            }
        });
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index=1;
        arrays=new ArrayList<>();
        // Runs before twoAdapter is assigned, and updateUI does nothing while twoAdapter is null.
        loadData();
        twoAdapter=new TwoAdapter(getActivity());
    }
    /**
     * Hides the spinner and stops the refreshing and loading states, using views bound in
     * onCreateView.
     */
    public void stopProgress(){
        progressBarDiscoverChild.setVisibility(View.INVISIBLE);
        discoverfragmentchildswipe.setRefreshing(false);
        discoverfragmentchildswipe.setLoading(false);
    }

    /**
     * With index 1 both lists are reset to the page; otherwise the page goes onto the end of both.
     * Example: 10 shown and a page of 8 at index 2 gives 18. Then the list is redrawn.
     */
    public void updateUI(ArrayList<HashMap<String,String>> arrays){
        if(twoAdapter!=null){
            if(index==1) {
                this.arrays=arrays;
                // the adapter keeps its own list so later pages are not added twice
                twoAdapter.setArrays(new ArrayList<>(arrays));
            }else{
                this.arrays.addAll(arrays);
                twoAdapter.addArrays(arrays);
            }
            twoAdapter.notifyDataSetChanged();
        }
    }

    private void  loadData(){
        DiscoverChildTwoRequest discoverChildTwoRequest=new DiscoverChildTwoRequest(this,index);
        discoverChildTwoRequest.start();
    }
    /**
     * Adapter with its own list of maps that fills each row from the keys cov, h1 and det.
     */
    private class TwoAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private ArrayList<HashMap<String,String>> arrays;
        /**
         * Set in getView for the row being bound and read by initUI right after, so their order
         * matters.
         */
        private RoundAngleImageView covView;
        private TextView h1View;
        private TextView detView;
        public TwoAdapter(Context context){
            inflater=LayoutInflater.from(context);
            arrays=new ArrayList<>();
        }

        public int sizeArrayList() {
            return arrays.size();
        }

        @Override
        public int getCount() {
            return arrays.size();
        }

        @Override
        public Object getItem(int i) {
            return arrays.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row only when the list has no recycled one to pass in.
            if(view==null){
                view=inflater.inflate(R.layout.discover_fragment_child_item,viewGroup,false);
            }
            detView=ViewHolder.get(view,R.id.discover_child_det);
            h1View=ViewHolder.get(view,R.id.discover_child_h1);
            covView=ViewHolder.get(view,R.id.discover_child_cov);
            // No layout params are set here, so the row height comes from the item layout itself.
            initUI(i);
            return view;
        }
        private void initUI(int i){
            HashMap<String,String> hashMap=arrays.get(i);
            String cov=hashMap.get("cov");
            String h1=hashMap.get("h1");
            String det=hashMap.get("det");
            MyImageLoaderHelper.loadTx(GlobalVar.hiydapp,cov, "3", 2,covView);
            h1View.setText(h1);
            detView.setText(det);
        }
        /**
         * Adds to the end of the current list object.
         */
        public void addArrays(ArrayList<HashMap<String,String>> arrays){
            this.arrays.addAll(arrays);
        }
        /**
         * Keeps the given list object without copying it.
         */
        public void setArrays(ArrayList<HashMap<String,String>> arrays){
            this.arrays=arrays;
        }
    }
}
