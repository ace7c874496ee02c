package cn.brilelix.statecouncil.ui.activity;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Favourite;
import cn.brilelix.statecouncil.data.server.FavouriteServer;
import cn.brilelix.statecouncil.ui.activity.base.BaseRecycleActivity;
import cn.brilelix.statecouncil.ui.adapter.FavouriteAdapter;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.util.MSaveList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * My favourites, newest first. A tap opens the page (the base click), the row's delete button
 * removes the favourite.
 */
@EActivity(R.layout.activity_xrecycleview)
public class FavouriteActivity extends BaseRecycleActivity implements FavouriteAdapter.DelFavouriteListener {

    private List<Favourite> favourites = new MSaveList<>();
    // Made with the activity: the base setup loads the list before setViews runs.
    private FavouriteServer favouriteServer = new FavouriteServer();

    @AfterViews
    void setViews() {
        setToolBar(toolbar, R.string.my_favourite);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        FavouriteAdapter favouriteAdapter = new FavouriteAdapter(this, favourites);
        favouriteAdapter.addDelFavouriteListener(this);
        return favouriteAdapter;
    }

    // Favourites are local, so they are read on the UI thread where the store was opened.
    @Override
    protected void loadData() {
        List<Favourite> list = favouriteServer.queryFavouritesFromRealm();
        Collections.sort(list, new Comparator<Favourite>() {
            @Override
            public int compare(Favourite f1, Favourite f2) {
                return f2.getSaveTime().compareTo(f1.getSaveTime());
            }
        });
        favourites.clear();
        favourites.addAll(list);
        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A favourite removed on its page must leave the list on return.
        loadData();
    }

    @Override
    public void onDelFavourite(Favourite mFavourite) {
        favouriteServer.deleFavouriteFromRealm(mFavourite.getUrl());
        favourites.remove(mFavourite);
        refreshView();
    }

    @Override
    protected void onDestroy() {
        favouriteServer.closeRealm();
        super.onDestroy();
    }
}
