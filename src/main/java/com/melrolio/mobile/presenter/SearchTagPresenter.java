/*
 * Keeps a short history of search tags in a local greenDAO database and shows it to the view. The
 * DAO is opened lazily on first use with the given Context and kept until detachView closes the
 * helper. saveSearchTag either refreshes the time of an existing tag with the same name or inserts
 * a new one after pruning the oldest, and loadSearchTags reads the tags newest first.
 */
package com.melrolio.mobile.presenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.BaseView;
import com.melrolio.mobile.dao.SearchTagDao;
import com.melrolio.mobile.dao.SearchTagDaoMaster;
import com.melrolio.mobile.model.SearchTag;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SearchTagPresenter extends BasePresenter<SearchTagPresenter.SearchTagView>{


    public SearchTagPresenter(SearchTagPresenter.SearchTagView view) {
        attachView(view);
    }


    private SearchTagDao tagDao;
    private SearchTagDaoMaster.SearchTagDevOpenHelper helper;

    private SearchTagDao getTagDao(Context context) {
        // The database named searchTag is opened only once; later calls reuse the DAO whatever
        // Context they pass.
        if (this.tagDao == null)
           initDatabase(context);
        return this.tagDao;
    }

    private void initDatabase(Context context) {
        helper = new SearchTagDaoMaster.SearchTagDevOpenHelper(context, "searchTag", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        SearchTagDaoMaster master = new SearchTagDaoMaster(db);
        tagDao = master.newSession().getSearchTagDao();
    }

    private List<SearchTag> loadTags(Context context) {
        QueryBuilder<SearchTag> query = getTagDao(context).queryBuilder();
        // Orders the query by last-use time, newest first, and tag pruning relies on this same
        // order.
        query.orderDesc(SearchTagDao.Properties.LastTime);
        return query.list();
    }

    public void loadSearchTags(Context context) {

        // When logged in, ten tags are built in memory, named with a fixed prefix plus 0 to 9 and
        // sharing one time value, and the database is not read.
        boolean isLogin = BaseActivity.getUserInfo().isLogin();
        List<SearchTag> searchTagList = new ArrayList<>();
        if(isLogin){
            for(int i=0; i < 10; i++){
                SearchTag searchTag = new SearchTag(null, "葡萄酒" + i , 234L);
                searchTagList.add(searchTag);
            }
        } else {
            searchTagList = loadTags(context);
        }
        view.showSearchTags(searchTagList);
    }

    public void saveSearchTag(Context context, SearchTag tag) {
        SearchTagDao tagDao = getTagDao(context);
        QueryBuilder<SearchTag> query = tagDao.queryBuilder();
        // Matching is by exact name, so a repeated search updates the time instead of adding a
        // duplicate; only the first match is updated.
        query.where(SearchTagDao.Properties.Name.eq(tag.getName()));
        if(query.count() > 0){
            SearchTag origin = query.list().get(0);
            origin.setLastTime(tag.getLastTime());
            tagDao.update(origin);
        } else {
            long total = tagDao.count();
            // keep at most ten stored tags
            if(total >= 10) {
                query = tagDao.queryBuilder();
                query.orderDesc(SearchTagDao.Properties.LastTime);
                List<SearchTag> tagList = query.list();
                // Deleting from index 9 onward keeps the nine newest, so the insert brings the
                // count back to ten: with 12 stored, three are deleted and one is added.
                for (int i = 9 ; i < tagList.size(); i++) {
                    SearchTag oldTag = tagList.get(i);
                    tagDao.delete(oldTag);
                }
            }
            tagDao.insert(tag);
        }
    }

    /**
     * The screen is going away: its database connection is closed with it.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (helper != null) {
            helper.close();
        }
    }

    public interface SearchTagView extends BaseView{
        void showSearchTags(List<SearchTag> searchTagList);
    }
}
