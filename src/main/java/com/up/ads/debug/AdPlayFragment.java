/*
 * Shows one placement's ad tokens as a list whose rows mark whether the loaded ad for each token
 * is ready in AdLoaderPool, and lets a tap play that ad. onCreate reads the arguments and starts a
 * 10-second refresh loop. onCreateView builds the adapter that both the loop and the ad callbacks
 * redraw. Readiness is never stored: each redraw asks the pool again, so rows change as background
 * reloads fill the pool and shown ads leave it.
 */
package com.up.ads.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.up.ads.adapter.AdPlatformAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.manager.load.AdLoaderPool;
import com.up.ads.tool.AdLog;
import com.up.ads.tool.Helper;

import java.util.ArrayList;

public class AdPlayFragment extends Fragment {

    private String placement;
    /**
     * Own copy of the token list from the arguments. It is shared by reference with the adapter,
     * which gives one row per entry, duplicates included.
     */
    private ArrayList<String> tokens = new ArrayList<>();
    private AdPlayAdapter adapter;
    /**
     * Latest scheduled refresh callback, kept so onDestroy can cancel the one still pending. Each
     * tick replaces it with a new Runnable before that one is posted.
     */
    private Runnable refresh;

    /**
     * Packs the arguments into a Bundle so the framework can recreate the fragment. tokens must
     * not be null, because onCreate copies the list with the ArrayList constructor.
     */
    public static AdPlayFragment newInstance(String placement, ArrayList<String> tokens) {
        AdPlayFragment fragment = new AdPlayFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("list", tokens);
        args.putString("placement", placement);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reschedules itself every 10 seconds on the main thread until onDestroy removes it, so the
     * ready marks follow the load pool. The adapter null check covers ticks that fire before
     * onCreateView.
     */
    private void scheduleRefresh() {
        // 每10秒刷新一次
        Helper.runOnMainThread(refresh = new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                scheduleRefresh();
            }
        }, 10000L);
    }

    /**
     * A token counts as ready only if the pool still holds an adapter for it and that adapter
     * reports ready. A token removed after playback therefore reads as not ready.
     */
    private boolean isReady(String token) {
        AdPlatformAdapter platformAdapter = AdLoaderPool.getInstance().getAdapter(token);
        return platformAdapter != null && platformAdapter.isReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placement = getArguments().getString("placement");
        tokens = new ArrayList<>(getArguments().getStringArrayList("list"));
        scheduleRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the pending tick held in refresh. Without this call the loop would keep
        // rescheduling itself after the fragment is gone.
        Helper.removeOnMainThread(refresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and ids are resolved by name at run time through Helper.getResId.
        View view = inflater.inflate(Helper.getResId(getContext(), "layout", "ad_play_fragment_debug"), container, false);
        TextView placementView = (TextView) view.findViewById(Helper.getResId(getContext(), "id", "ad_debug_placement"));
        placementView.setText("广告位：" + placement);
        ListView listView = (ListView) view.findViewById(Helper.getResId(getContext(), "id", "ad_debug_listView"));
        // A new adapter is made on each view creation. The refresh loop and the ad callbacks use
        // whichever adapter the field holds at that moment.
        adapter = new AdPlayAdapter(getContext(), tokens);
        listView.setAdapter(adapter);
        return view;
    }

    class AdPlayAdapter extends BaseAdapter {

        private ArrayList<String> tokens;
        private LayoutInflater inflater;

        public AdPlayAdapter(Context context, ArrayList<String> tokens) {
            this.inflater = LayoutInflater.from(context);
            this.tokens = tokens;
        }

        private int resolveResId(String type, String name) {
            return Helper.getResId(AdPlayFragment.this.getContext(), type, name);
        }

        public String getToken(int position) {
            return tokens.get(position);
        }

        @Override
        public int getCount() {
            return tokens.size();
        }

        @Override
        public Object getItem(int position) {
            return getToken(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used; every position reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdPlayHolder holder;
            // Holder pattern: a row is inflated once and its child views are cached in its tag,
            // and recycled rows reuse that holder.
            if(convertView==null){
                holder = new AdPlayHolder();
                convertView = inflater.inflate(resolveResId("layout", "ad_play_fragment_debug_item"), null);
                holder.layout = (LinearLayout)convertView.findViewById(resolveResId("id", "ad_debug_layout"));
                holder.tokenView = (TextView)convertView.findViewById(resolveResId("id", "ad_debug_token"));
                holder.readyView = (TextView)convertView.findViewById(resolveResId("id", "ad_debug_ready"));
                convertView.setTag(holder);
            }
            else{
                holder=(AdPlayHolder)convertView.getTag();
            }

            // Final so the click listener can capture it. The listener is rebuilt on every bind,
            // so a recycled row always plays its current token.
            final String token = getToken(position);

            // 更新token
            holder.tokenView.setText(token);

            // 更新准备情况
            holder.readyView.setText(isReady(token) ? "✔" : "✘");
            holder.readyView.setTextColor(isReady(token) ? AdPlatforms.approvedColor() : AdPlatforms.testColor());

            // 增加广告播放
            holder.layout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The adapter is fetched again at click time because the pool may have changed
                    // since the row was drawn.
                    AdPlatformAdapter platformAdapter = AdLoaderPool.getInstance().getAdapter(token);
                    if (platformAdapter != null && platformAdapter.isReady()) {
                        // The listener is set before show so the callbacks from this playback
                        // reach it.
                        platformAdapter.setAdListener(new BaseAdListener() {
                            @Override
                            public void onAdClicked() {
                                AdLog.log(token + " onAdClicked");
                            }

                            @Override
                            public void onAdOpened() {
                                AdLog.log(token + " onAdOpened");

                                // 从加载池中移除已展示的广告
                                AdLoaderPool.getInstance().removeAdapter(token);

                                // Removing the shown ad from the pool makes isReady false for this
                                // token. The redraw is posted to the main thread so the row turns
                                // to a cross there.
                                Helper.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onAdClosed() {
                                AdLog.log(token + " onAdClosed");
                                // Destroys the played adapter once its ad closes. Any error from
                                // destroy is swallowed so it cannot escape the callback.
                                if (platformAdapter != null) {
                                    try {
                                        platformAdapter.destroy();
                                    } catch (Throwable e) {}
                                }
                            }

                            @Override
                            public void onAdRewarded() {
                                AdLog.log(token + " onAdRewarded");
                            }
                        });
                        // If the ad never opens, onAdOpened never runs, so the adapter stays in
                        // the pool and the row stays ready.
                        platformAdapter.show();
                    }
                    else {
                        // Shown when the pool has no adapter for the token or the adapter is not
                        // ready, for example after the ad was already played and removed.
                        Toast.makeText(getContext(), token + " not ready", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }

        class AdPlayHolder {
            LinearLayout layout;
            TextView tokenView;
            TextView readyView;
        }
    }
}
