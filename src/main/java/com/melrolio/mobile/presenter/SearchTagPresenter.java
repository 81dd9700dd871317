package com.melrolio.mobile.presenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.BaseView;
import com.melrolio.mobile.dao.SearchTagDao;
import com.melrolio.mobile.dao.SearchTagDaoMaster;
import com.melrolio.mobile.model.SearchTag;

import java.util.ArrayList;
import java.util.List;

public class SearchTagPresenter extends BasePresenter<SearchTagPresenter.SearchTagView>{


    public SearchTagPresenter(SearchTagPresenter.SearchTagView view) {
        attachView(view);
    }


    private SearchTagDao tagDao;

    /**
     * The database is opened on first use. Later calls reuse the same DAO whatever context they
     * pass.
     */
    private SearchTagDao getTagDao(Context context) {
        if (this.tagDao == null)
           initDatabase(context);
        return this.tagDao;
    }

    private void initDatabase(Context context) {
        SearchTagDaoMaster.DevOpenHelper helper = new SearchTagDaoMaster.DevOpenHelper(context, "searchTag", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        SearchTagDaoMaster master = new SearchTagDaoMaster(db);
        tagDao = master.newSession().getSearchTagDao();
    }

    private List<SearchTag> loadTags(Context context) {
        org.greenrobot.greendao.c.g<SearchTag> query = getTagDao(context).d();
        // Orders the query by last-use time, and tag pruning relies on this same order.
        query.a(SearchTagDao.Properties.LastTime);
        List<SearchTag> list = query.c();
        return list;
    }

    public void loadSearchTags(Context context) {

        // A logged-in user gets ten fixed placeholder tags. The stored history is read only when
        // logged out.
        boolean isLogin = BaseActivity.getUserInfo().isLogin();
        List<SearchTag> searchTagList = new ArrayList<>();
        if(isLogin){
            for(int i=0; i < 10; i++){
                SearchTag searchTag = new SearchTag(null, "葡萄酒" + i , (long)(234));
                searchTagList.add(searchTag);
            }
        } else {
            searchTagList = loadTags(context);
        }
        view.showSearchTags(searchTagList);
    }

    public void saveSearchTag(Context context, SearchTag tag) {
        SearchTagDao tagDao = getTagDao(context);
        org.greenrobot.greendao.c.g<SearchTag> query = tagDao.d();
        query.a(SearchTagDao.Properties.Name.a(tag.getName()));
        // A tag whose name is already stored is not inserted again; only its last-use time is
        // updated.
        if(query.d() > 0){
            SearchTag origin = (SearchTag) query.c().get(0);
            origin.setLastTime(tag.getLastTime());
            tagDao.e(origin);
        } else {
            long total = tagDao.f();
            // keep at most ten stored tags
            if(total >= 10) {
                query = tagDao.d();
                query.a(SearchTagDao.Properties.LastTime);
                List<SearchTag> tagList = query.c();
                // Deletes every entry from the tenth one onward in the LastTime order, which
                // leaves nine before the new tag is added. For example, with 10 stored, one is
                // removed and the total comes back to 10.
                for (int i = 9 ; i < tagList.size(); i++) {
                    SearchTag oldTag = tagList.get(i);
                    tagDao.c(oldTag);
                }
            }
            tagDao.b(tag);
        }
    }

    public interface SearchTagView extends BaseView{
        void showSearchTags(List<SearchTag> searchTagList);
    }
}
