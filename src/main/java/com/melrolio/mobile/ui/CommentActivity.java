/*
 * Shows one ordered item together with either an editor for writing a comment on it or a member's
 * existing comment, chosen by the "tag" extra read in readIntent. Two photo grids share
 * ImgAdapter: imgAdapter holds the user's picks plus a trailing add button, and showAdapter holds
 * read-only thumbnails. A tapped cell's position travels through the dialog buttons' tags into
 * selectedPos. A camera or album activity then returns a file, the presenter compresses it, and
 * showCompressedImage inserts or replaces the photo at selectedPos. The presenter also sends back
 * the product and any existing comment through the CommentView callbacks, and submit sends the
 * picked files with the typed text.
 */
package com.melrolio.mobile.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.model.CommentInfo;
import com.melrolio.mobile.model.OrderItem;
import com.melrolio.mobile.model.viewModel.ImgBean;
import com.melrolio.mobile.presenter.CommentPresenter;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.utils.FileUtils;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.PermissionUtils;
import com.melrolio.mobile.utils.StringUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view. The presenter is cast to CommentPresenter at each use, and its
 * results arrive in showOrderItem, showMemberComment, showCompressedImage, onCommentSubmitted and
 * onLoginRequired.
 */
public class CommentActivity extends BaseMvpActivity implements CommentPresenter.CommentView {
    @Bind(R.id.title_text)
    TextView commonTitleText; //通用头部控件
    @Bind(R.id.cart_cb)
    CheckBox cartCb;
    @Bind(R.id.comment_txt)
    TextView commentTxt;
    @Bind(R.id.goods_img)
    ImageView goodsImg;
    @Bind(R.id.goods_name_txt)
    TextView goodsNameTxt; //商品名称
    @Bind(R.id.goods_application_num_txt)
    TextView goodsSpecificationTxt;//商品规格
    @Bind(R.id.application_date_txt)
    TextView goodsPriceTxt;//商品价格
    @Bind(R.id.comment_content_edt)
    EditText commentContentEdt;  //评论内容
    @Bind(R.id.goods_count_txt)
    TextView goodsCountTxt; //购买数量
    @Bind(R.id.comment_img_rcv)
    RecyclerView imgRcv;
    @Bind(R.id.show_comment_img_rcv)
    RecyclerView showCommentRcv;

    /**
     * Caps the editable grid at eight cells. insertFile trims the list back to this size, which
     * pushes out the add button once eight photos are present, and removeAt puts the button back
     * when a photo is deleted from a full grid.
     */
    private final int maxImgCount = 8;
    /**
     * Created on first use in showImgDialog and reused after that, so its two buttons are looked
     * up once and only their tags change.
     */
    private Dialog dialog;
    @Bind(R.id.comment_layout)
    View commentLayout;
    @Bind(R.id.comment_context_txt)
    TextView commentContextTxt;
    private boolean readOnly = true;//是否只读
    private String itemId;
    private String orderId;
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        commonTitleText.setText("评论");
        // readIntent must run before initViews, which picks the visible section from readOnly, and
        // before loadComment, which needs the ids.
        readIntent();
        initViews();
        // A screen that the system made anew while the camera or album was open still gets that
        // result for the grid position chosen before.
        if (savedInstanceState != null)
            selectedPos = savedInstanceState.getInt("selectedPos", -1);

        ((CommentPresenter) presenter).loadComment(itemId, orderId, goodsId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending grid position when the activity is recreated. onCreate reads it back,
        // and the camera result relies on it to rebuild the output file name.
        outState.putInt("selectedPos", selectedPos);
    }

    private View takePictureBtn;
    private View selectAlbumBtn;


    /**
     * Both dialog buttons carry the tapped position as their tag, so whichever one the user picks
     * can hand it to selectedPos. A later call overwrites the tags on the shared dialog before
     * showing it again.
     */
    private void showImgDialog(int position) {
        if (dialog == null) { //如果没有初始化dialog，则在这里初始化，属于懒加载
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_img, null, false);
            PhotoSourceClickListener clickListener = new PhotoSourceClickListener();
            takePictureBtn = view.findViewById(R.id.take_picture);
            takePictureBtn.setOnClickListener(clickListener);
            selectAlbumBtn = view.findViewById(R.id.select_on_album);
            selectAlbumBtn.setOnClickListener(clickListener);
            dialog = DialogUtils.createDialog(this, view, 0.9, 0.3);
        }
        //这里将位置记录到tag里面
        takePictureBtn.setTag(position);
        selectAlbumBtn.setTag(position);
        dialog.show();
    }


    /**
     * tag becomes readOnly in the started screen. The launch uses request code 0, and the back
     * button answers it with RESULT_OK.
     */
    public static void start(Activity activity, boolean tag, String itemId, String orderId, String goodsId) {
        Intent starter = new Intent(activity, CommentActivity.class);
        starter.putExtra("tag", tag);
        starter.putExtra("itemId", itemId);
        starter.putExtra("orderId", orderId);
        starter.putExtra("goodsId", goodsId);
        activity.startActivityForResult(starter, 0);
    }

    /**
     * 读取来自Intent的数据
     */
    private void readIntent() {
        Intent intent = getIntent();
        readOnly = intent.getBooleanExtra("tag", true);
        itemId = intent.getStringExtra("itemId");
        orderId = intent.getStringExtra("orderId");
        goodsId = intent.getStringExtra("goodsId");
    }

    private ImgAdapter imgAdapter;
    private ImgAdapter showAdapter;

    private void initImgList() {
        imgAdapter = new ImgAdapter(new ImgBean(true));
        imgRcv.setLayoutManager(new GridLayoutManager(this, 4));
        imgRcv.setAdapter(imgAdapter);

        // Each holder copies imgListener when the adapter creates it, so this must be assigned
        // before the grid first lays out its cells. readOnly here is the activity's flag, not the
        // adapter's.
        imgListener = new ImgActionListener() {
            @Override
            public void onPickImage(int position) {
                if (!readOnly)
                    showImgDialog(position);
            }

            @Override
            public void onDeleteImage(int position) {
                imgAdapter.removeAt(position);
            }

            @Override
            public void onAddImage(int position) {
                // The add button counts as one cell, so getItemCount() - 1 is the number of
                // photos. With seven photos plus the add cell the test is 7 >= 8, which is false,
                // so the dialog opens.
                if (imgAdapter.getItemCount() - 1 >= maxImgCount) {
                    showToast("最多添加8张晒图");
                } else {
                    showImgDialog(position);
                }
            }
        };
    }

    //选择照片来源
    private class PhotoSourceClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // showImgDialog set this tag. Storing it in selectedPos lets onActivityResult and
            // showCompressedImage put the result in the right cell.
            selectedPos = (int) v.getTag();
            switch (v.getId()) {
                case R.id.take_picture: { //因为要先拍照，然后获取照片uri所以先请求写存储权限
                    PermissionUtils.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommentActivity.this, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (!FileUtils.isExternalStorageAvailable()) { //如果未获取到存储权限
                                showToast("未测到手机存储，或者未开启权限");

                            } else {  //能正常获取到存储权限之后才请求发送照片意图
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT makes the camera write the full image to a file
                                // named after the position, for example Comment_img2goodsImg.jpg
                                // for cell 2. onActivityResult rebuilds the same name from
                                // selectedPos, so the position must not change in between; request
                                // code 3 routes the result to the camera branch.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.getImageFile("Comment_img" + selectedPos + "goodsImg.jpg")));
                                startActivityForResult(intent, 3);

                            }
                        }

                        @Override
                        public void onShowRationale() {
                            showToast("没有权限，无法拍照后去图片，请点击允许");
                        }

                        @Override
                        public void onDenied() {
                            showToast("请前往设置中开启存储空间权限");
                        }
                    });

                    break;

                }
                case R.id.select_on_album: { //因为要进入系统相册选择照片，所以要先获取写存储权限
                    PermissionUtils.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommentActivity.this, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            // Uses ACTION_OPEN_DOCUMENT from KitKat on and ACTION_GET_CONTENT
                            // before that. CATEGORY_OPENABLE asks only for items that can be
                            // opened as a stream, and request code 5 routes the pick to the album
                            // branch.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            } else {
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                            }
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "晒图"), 5);
                        }

                        @Override
                        public void onShowRationale() {
                            showToast("没有权限，无法拍照后去图片，请点击允许");
                        }

                        @Override
                        public void onDenied() {
                            showToast("请前往设置中开启存储空间权限");
                        }
                    });

                    break;
                }
            }
        }
    }

    //当前选择的图片位置
    private int selectedPos = -1;

    /**
     * One grid cell, which is either a photo or the add button. addButton is refreshed on every
     * bind, so a recycled cell reports the right action when tapped: the add cell asks for a new
     * photo, and a photo cell asks to be replaced.
     */
    static class ImgViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_0)
        ImageView img0;
        @Bind(R.id.delete_img_0)
        ImageView deleteImg0;
        @Bind(R.id.img_0_layout)
        AutoRelativeLayout img0Layout;   //图片区域，点击时添加或选择图片
        @Bind(R.id.add_picture_img)
        View addPictureImg;
        boolean addButton = false;
        ImgActionListener listener;


        ImgViewHolder(View itemView, ImgActionListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
        }

        void bind(Context context, ImgBean bean, boolean readOnly) {
            addButton = bean.isAddBut();
            if (!addButton) {
                // Photos load with Glide's disk cache turned off. The delete icon appears only
                // when the owning adapter, not the activity, is not read-only.
                GlideUtils.getInstance().loadImage(context, bean.getPath(), img0, DiskCacheStrategy.NONE, false);
                img0.setVisibility(View.VISIBLE);
                deleteImg0.setVisibility(readOnly ? View.GONE : View.VISIBLE);
                addPictureImg.setVisibility(View.GONE);
            } else {
                img0.setVisibility(View.GONE);
                deleteImg0.setVisibility(View.GONE);
                addPictureImg.setVisibility(View.VISIBLE);
            }

        }

        @OnClick({R.id.img_0_layout, R.id.delete_img_0})
        public void onClick(View view) {
            if (listener != null) {
                // Can be RecyclerView.NO_POSITION (-1) during layout changes, for example on the
                // cell of a photo being removed. showCompressedImage rejects a negative
                // selectedPos, and a delete at no position is ignored.
                int pos = getAdapterPosition();
                switch (view.getId()) {
                    case R.id.img_0_layout:
                        if (addButton)
                            listener.onAddImage(pos);
                        else
                            listener.onPickImage(pos);
                        break;
                    case R.id.delete_img_0:
                        if (pos != RecyclerView.NO_POSITION)
                            listener.onDeleteImage(pos);
                        break;
                }

            }
        }

    }

    ImgActionListener imgListener;

    /**
     * Implemented once in initImgList. Holders from both adapters receive that same instance, and
     * each call gets the adapter position of the tapped cell.
     */
    private interface ImgActionListener {

        /**
         * 当选择晒图时
         */
        void onPickImage(int position);

        /**
         * 当删除图片时
         */
        void onDeleteImage(int position);

        /**
         * 当添加晒图时
         */
        void onAddImage(int position);
    }


    /**
     * Backs both grids. The editable one is built with an add-button bean and readOnly false, and
     * the display one with readOnly true and an empty list. Inside this class readOnly is the
     * adapter's own field, which hides the activity's field of the same name.
     */
    private class ImgAdapter extends RecyclerView.Adapter {
        boolean readOnly = false;
        List<ImgBean> images = new ArrayList<>();

        ImgAdapter(ImgBean addButton) {
            images.add(addButton);
        }

        ImgAdapter(boolean readOnly) {
            this.readOnly = readOnly;
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        public ImgViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ImgViewHolder(LayoutInflater.from(CommentActivity.this).inflate(R.layout.list_item_comment_img_rcv, parent, false), imgListener);
        }

        /**
         * Returns the picked photos in grid order and leaves out the add-button cell, so the list
         * is empty when nothing has been picked.
         */
        List<File> getFiles() {
            List<File> files = new ArrayList<>();
            for (ImgBean bean : images) {
                if (!bean.isAddBut()) {
                    files.add(new File(bean.getPath()));
                }
            }
            return files;
        }

        void replaceFile(int pos, File file) {
            String path = file.getPath();
            images.get(pos).setPath(path);
            notifyItemChanged(pos);
        }

        /**
         * Deleting one of eight photos leaves seven cells ending in a photo, so an add button is
         * appended to make eight again. Deleting from seven photos plus add leaves seven cells
         * ending in add, so nothing is appended. Called from insertFile with nine cells, the count
         * after removal is eight and the refill step is skipped.
         */
        void removeAt(int position) { //移除图片
            images.remove(position);
            notifyItemRemoved(position);
            int count = getItemCount();
            //删除后剩7项且末尾不是添加按钮时，补回添加按钮
            if (count == maxImgCount - 1) {
                count--;
                if (!images.get(count).isAddBut()) {
                    images.add(new ImgBean(true));
                    notifyItemInserted(images.size() - 1);
                }

            }
        }

        /**
         * The position is the add button's index, so the new photo lands before it and the button
         * shifts right. From seven photos plus add, inserting at 7 gives nine cells, and the
         * trailing add button is then removed, leaving eight photos.
         */
        void insertFile(int position, File file) {
            String path = file.getPath();
            ImgBean bean = new ImgBean(path);
            images.add(position, bean);
            notifyItemInserted(position);

            if (images.size() > maxImgCount) {
                removeAt(images.size() - 1);
            }
        }

        public void bindHolder(ImgViewHolder holder, int position) {
            holder.bind(CommentActivity.this, images.get(position), readOnly);
        }

        /**
         * An empty list leaves the current contents in place but still refreshes the grid.
         */
        public void setImages(@NonNull List<ImgBean> images) {
            if (images.size() > 0) {
                this.images.clear();
                this.images.addAll(images);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ImgViewHolder) holder, position);
        }
    }

    /**
     * The display grid is always made visible, and it stays empty until showMemberComment fills
     * it.
     */
    private void initShowList() {
        showCommentRcv.setVisibility(View.VISIBLE);
        showAdapter = new ImgAdapter(true);
        showCommentRcv.setLayoutManager(new GridLayoutManager(this, 4));
        showCommentRcv.setAdapter(showAdapter);
    }

    /**
     * readOnly chooses between the text of an existing comment and the editing section. The
     * checkbox and comment label are always hidden here, and both grids are set up in either mode.
     */
    private void initViews() {
        cartCb.setVisibility(View.GONE);
        commentTxt.setVisibility(View.GONE);

        if (readOnly) {
            commentContextTxt.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
        } else {
            commentContextTxt.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
        }

        initShowList();
        initImgList();
    }

    /**
     * The back button always returns RESULT_OK. Submit sends only photo files, never the add cell,
     * together with the raw text, and the presenter reports success through onCommentSubmitted.
     */
    @OnClick({R.id.title_back, R.id.submit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.submit_btn: {
                String content = commentContentEdt.getText().toString();
                ((CommentPresenter) presenter).submitComment(imgAdapter.getFiles(), orderId, goodsId, content);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from a cancelled or failed picker are ignored entirely, which leaves the dialog
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3: { //当拍照完成之后
                    File file = FileUtils.getImageFile("Comment_img" + selectedPos + "goodsImg.jpg");
                    ((CommentPresenter) presenter).compressImage(file, this, selectedPos);
                    // A screen made anew has no dialog open.
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                }
                case 5: {//当从系统相册获取到图片Uri之后
                    // If the album gives a Uri that cannot be turned into a file, the break skips
                    // the dismiss below and the dialog stays open. A missing Uri shows a toast and
                    // still closes the dialog.
                    Uri uri = data.getData();
                    if (uri != null) {
                        File file = FileUtils.getFileFromUri(uri, this);
                        if (file != null) {
                            ((CommentPresenter) presenter).compressImage(file, this, selectedPos);
                        } else {
                            showToast("获取图片失败");
                            break;
                        }
                    } else {
                        showToast("无法获取图片");
                    }
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                }
            }
        }
    }

    @Override
    public void onCommentSubmitted() {
        // Concatenating with an empty string turns a null id into the text "null" before it is
        // passed on, and then this screen closes.
        CommSuccessActivity.start(this, "" + itemId, "" + orderId, "" + goodsId);
        finish();
    }

    @Override
    public void showMemberComment(CommentInfo info) {
        // The content is parsed as HTML. The eight thumbnail slots are copied in order and empty
        // ones are skipped, so a comment with only slots 1 and 3 set shows two cells.
        Spanned spannable = Html.fromHtml(info.getContent());
        commentContextTxt.setText(spannable);

        List<ImgBean> beanList = new ArrayList<>();
        String path1 = info.getImage_thumbnail_1();
        if (!StringUtils.isEmpty(path1))
            beanList.add(new ImgBean(path1));
        String path2 = info.getImage_thumbnail_2();
        if (!StringUtils.isEmpty(path2))
            beanList.add(new ImgBean(path2));
        String path3 = info.getImage_thumbnail_3();
        if (!StringUtils.isEmpty(path3))
            beanList.add(new ImgBean(path3));
        String path4 = info.getImage_thumbnail_4();
        if (!StringUtils.isEmpty(path4))
            beanList.add(new ImgBean(path4));
        String path5 = info.getImage_thumbnail_5();
        if (!StringUtils.isEmpty(path5))
            beanList.add(new ImgBean(path5));
        String path6 = info.getImage_thumbnail_6();
        if (!StringUtils.isEmpty(path6))
            beanList.add(new ImgBean(path6));
        String path7 = info.getImage_thumbnail_7();
        if (!StringUtils.isEmpty(path7))
            beanList.add(new ImgBean(path7));
        String path8 = info.getImage_thumbnail_8();
        if (!StringUtils.isEmpty(path8))
            beanList.add(new ImgBean(path8));

        showAdapter.setImages(beanList);

        // Loading a comment switches to the read-only section whatever readOnly was, and the flag
        // itself is left unchanged.
        commentContextTxt.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOrderItem(OrderItem orderItem) {
        GlideUtils.getInstance().loadImage(this, orderItem.getImage(), goodsImg);
        goodsNameTxt.setText(orderItem.getName());
        goodsSpecificationTxt.setText(orderItem.getSpecs());
        String price = StringUtils.formatMoney(this, orderItem.getPrice());
        goodsPriceTxt.setText(price);
        String count = StringUtils.getFormattedString(R.string.order_goods_count, this, orderItem.getNum());
        goodsCountTxt.setText(count);
    }

    @Override
    public void showCompressedImage(File file) {
        // selectedPos is checked against the current grid because it may be -1 or may point past a
        // grid that shrank while the picker was open. With one photo plus add, position 1 inserts
        // a new photo before add and position 0 replaces the photo.
        if (selectedPos < 0 || selectedPos >= imgAdapter.getItemCount()) {
            showToast("选错图片了");
        } else {
            if (selectedPos == imgAdapter.getItemCount() - 1)  //如果选择了最后一个位置，则插入一张图片,并且将原来的添加图片后移一位
                imgAdapter.insertFile(selectedPos, file);
            else  //如果不是在最后一个位置则替换原来的图片
                imgAdapter.replaceFile(selectedPos, file);
        }
    }

    @Override
    protected CommentPresenter createPresenter() {
        return new CommentPresenter(this);
    }

    /**
     * 当没有登录，需要登录时
     */
    @Override
    public void onLoginRequired(int requestCode) {
        //抱歉，需要登录，所以finish
        finish();
    }
}
