/*
 * Lets a buyer file a return or exchange for one product of an order. start packs the order,
 * sub-order, product, purchased quantity and receiver contact into intent extras; onCreate reads
 * them back and fills the form, and onClick handles every tap by view id. Up to four photos go
 * into slots 0 to 3. A slot index travels from the tapped view through the dialog views' tags into
 * currentImageIndex, then through the camera or album result into imageFiles, and is shown by
 * showCurrentImage. hasImage marks which slots count, and submit validates the form before handing
 * the fields and the marked files to AfterSalePresenter; onSubmitted then opens the progress page.
 */
package com.melrolio.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pelravex.shop.R;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrolio.mobile.SimpleWebViewActivity;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.base.ui.Presenter;
import com.melrolio.mobile.presenter.AfterSalePresenter;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.utils.EncryptUtils;
import com.melrolio.mobile.utils.FileUtils;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.StringUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SalesReturnActivity extends BaseMvpActivity implements AfterSalePresenter.AfterSaleView {
    /**
     * Static, so one array is shared by every instance of this screen; onCreate nulls all four
     * entries. Index i holds the file for slot i. An entry can be left over after its photo is
     * removed, which is why submit checks hasImage.
     */
    private static final File[] imageFiles = new File[4];
    @Bind(R.id.title_text)
    TextView commonTitleText;
    @Bind(R.id.type1_icon)
    ImageView type1Icon;
    @Bind(R.id.type1_txt)
    TextView type1Txt;
    @Bind(R.id.services_type1)
    AutoLinearLayout servicesType1;
    @Bind(R.id.type2_icon)
    ImageView type2Icon;
    @Bind(R.id.type2_txt)
    TextView type2Txt;
    @Bind(R.id.services_type2)
    AutoLinearLayout servicesType2;
    @Bind(R.id.product_et_num)
    TextView productEtNum;
    @Bind(R.id.detail_message_edt)
    EditText detailMessageEdt;
    @Bind(R.id.img_0_layout)
    View img0Layout;
    @Bind(R.id.img_1_layout)
    View img1Layout;
    @Bind(R.id.img_2_layout)
    View img2Layout;
    @Bind(R.id.img_3_layout)
    View img3Layout;
    @Bind(R.id.img_0)
    ImageView img0;
    @Bind(R.id.delete_img_0)
    ImageView deleteImg0;
    @Bind(R.id.img_1)
    ImageView img1;
    @Bind(R.id.delete_img_1)
    ImageView deleteImg1;
    @Bind(R.id.img_2)
    ImageView img2;
    @Bind(R.id.delete_img_2)
    ImageView deleteImg2;
    @Bind(R.id.img_3)
    ImageView img3;
    @Bind(R.id.delete_img_3)
    ImageView deleteImg3;
    @Bind(R.id.add_picture_img)
    View addPictureImg;
    @Bind(R.id.name_edt)
    EditText nameEdt;
    @Bind(R.id.phone_edt)
    EditText phoneEdt;
    @Bind(R.id.select_reason_txt)
    TextView reasonTxt;
    private String orderId;//订单编号
    private String subOrderSn;//子订单编号
    private String productId;//商品的id
    private int maxProductNum;//最大可以买的商品数量
    private Dialog dialog;
    private View takePictureView;
    private View selectOnAlbumView;
    /**
     * Start of the camera output file name. The slot index is appended, so each slot always reuses
     * one name; slot 2, for example, writes SR_img2goodsImg.jpg.
     */
    public final String imagePrefix = "SR_img";
    /**
     * Maps slot index to whether that slot currently shows a photo. onCreate puts all four keys,
     * and findEmptyImageIndex relies on that because it walks indices 0 to size-1.
     */
    private SparseBooleanArray hasImage = new SparseBooleanArray();
    /**
     * Slot targeted by the pending camera or album request. It is set from the dialog view's tag
     * just before the request starts and read again in onActivityResult, so it is also kept in the
     * saved state.
     */
    private int currentImageIndex = -1;
    private String name;
    private String phone;

    private View[] imageLayouts;
    private ImageView[] imageViews;
    private final String[] reasons = {"无理由退货", "与描述不符", "商品质量问题", "商品错发漏发", "收到破损商品", "其他"};
    /**
     * Set to 1 or 2 when a service-type box is tapped, and sent to the presenter as a string.
     */
    private int serviceType = -1;//-1:未选择
    private OptionsPickerView<String> reasonPicker;
    /**
     * Filled on the first tap of the reason field and then reused by the picker.
     */
    ArrayList<String> reasonList = new ArrayList<>();
    /**
     * Camera output for the pending capture. The capture result intent carries no path, so this is
     * the only record of where the photo went.
     */
    private File tempFile = null;

    /**
     * Builds the two-option dialog once and reuses it; each call only retags both options with the
     * slot so the listener knows which one to fill. An index of -1 is passed on as well and
     * rejected in the listener.
     */
    private void showImageDialog(int selectImgIndex) {
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_img, null, false);
            ImageClickListener listener = new ImageClickListener();
            takePictureView = view.findViewById(R.id.take_picture);
            takePictureView.setOnClickListener(listener);
            selectOnAlbumView = view.findViewById(R.id.select_on_album);
            selectOnAlbumView.setOnClickListener(listener);
            dialog = DialogUtils.createDialog(this, view, 0.9, 0.3);
        }
        takePictureView.setTag(selectImgIndex);
        selectOnAlbumView.setTag(selectImgIndex);
        dialog.show();
    }

    /**
     * @param context      context
     * @param orderId      订单编号
     * @param subOrderSn   子订单编号
     * @param productId    商品的id
     * @param productNum   购买的最大数量
     * @param receiverName 收货人姓名
     * @param phone        收获人电话
     */
    public static void start(Activity context, String orderId, String subOrderSn, String productId, int productNum, String receiverName, String phone) {
        // The extra keys must match those read in initFromIntent. "c" is the purchased quantity
        // and caps how many items can be returned.
        Intent intent = new Intent(context, SalesReturnActivity.class);
        intent.putExtra("o", orderId);
        intent.putExtra("subOrderSb", subOrderSn);
        intent.putExtra("p", productId);
        intent.putExtra("c", productNum);
        intent.putExtra("name", receiverName);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_return);
        initFromIntent();
        commonTitleText.setText("填写退换货信息");
        // Reset here because imageFiles is static and would otherwise bring files from an earlier
        // screen into this one.
        for (int i = 0; i < imageFiles.length; i++) {
            imageFiles[i] = null;
            hasImage.put(i, false);
        }
        // A screen that the system made anew while the camera or album was open still gets that
        // result, for the slot and camera file chosen before.
        if (savedInstanceState != null) {
            currentImageIndex = savedInstanceState.getInt("currentImageIndex", -1);
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        }

        // These arrays let a slot index pick its frame and its image view. They are built after
        // setContentView so that they hold the bound views.
        imageLayouts = new View[]{img0Layout, img1Layout, img2Layout, img3Layout};
        imageViews = new ImageView[]{img0, img1, img2, img3};
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values belong to a request that may still be open when the system saves the screen.
        // File is Serializable, so tempFile fits in the bundle.
        outState.putInt("currentImageIndex", currentImageIndex);
        outState.putSerializable("tempFile", tempFile);
    }

    private void setServiceTypeStyle(boolean isChoose, LinearLayout linearLayout, ImageView imageView, TextView textView) {
        // A chosen box gets the black stroke, a visible check icon and black text; an unchosen one
        // gets the gray stroke, no icon and gray text.
        linearLayout.setBackgroundResource(isChoose ? R.drawable.shape_round_btn_black_stroke : R.drawable.shape_round_btn_gray_stroke);
        imageView.setVisibility(isChoose ? View.VISIBLE : View.GONE);
        int gray = ContextCompat.getColor(this, R.color.gray);
        int black = ContextCompat.getColor(this, R.color.black);
        textView.setTextColor(isChoose ? black : gray);
    }

    /**
     * Only hides the frame and clears the flag; imageFiles keeps the old file, which submit skips
     * because it checks hasImage. The slot just cleared counts as empty, so the add button is
     * shown again.
     */
    private void removeImage(int index) {
        imageLayouts[index].setVisibility(View.GONE);
        hasImage.put(index, false);
        int emptyImgIndex = findEmptyImageIndex();
        if (emptyImgIndex != -1) {
            addPictureImg.setVisibility(View.VISIBLE);
        }
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("o");
        subOrderSn = intent.getStringExtra("subOrderSb");
        productId = intent.getStringExtra("p");
        // Defaults to 1 when no quantity was passed, which then allows returning a single item
        // only.
        maxProductNum = intent.getIntExtra("c", 1);
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        // These calls use bound views, so initFromIntent has to run after setContentView.
        nameEdt.setText(name);
        phoneEdt.setText(phone);
    }

    private void showReasonPicker() {
        // Called only while reasonPicker is null, so the six reasons enter reasonList once. The
        // picker's first index, options1, maps straight into that list.
        reasonPicker = new OptionsPickerView<>(this);
        reasonPicker.setTitle("选择类型退货原因");
        for (String reason : Arrays.asList(reasons)) {
            reasonList.add(reason);
        }
        reasonPicker.setPicker(reasonList);
        reasonPicker.setCyclic(false);
        reasonPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Black text marks a chosen reason, while submit recognises an unchosen one by its
                // placeholder text.
                reasonTxt.setTextColor(ContextCompat.getColor(SalesReturnActivity.this, R.color.black));
                reasonTxt.setText(reasonList.get(options1));
            }
        });
    }

    private int getProductNum() {
        // Parses the quantity shown on screen. Integer.valueOf throws NumberFormatException if
        // that text is not a whole number.
        return Integer.valueOf(productEtNum.getText().toString());
    }

    @Override
    public void showCompressed(int currentImageIndex, File compressedFile) {
        // Stores the compressed file in the slot given with the request. It only stores; the
        // thumbnail changes when showCurrentImage runs.
        imageFiles[currentImageIndex] = compressedFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled camera or picker returns another code and leaves the slot and the dialog as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImageClickListener.REQUEST_CAPTURE://拍照完成回调
                    // The camera wrote to tempFile through EXTRA_OUTPUT, so the result intent
                    // carries no data here. The slot is then shown right away through
                    // showCurrentImage.
                    imageFiles[currentImageIndex] = new File(tempFile.getPath());
                    showCurrentImage();
                    // A screen made anew has no dialog open.
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                case ImageClickListener.REQUEST_PICK://访问相册完成回调
                    // The picked content URI is resolved to a local file, which is passed with the
                    // slot index to the presenter for compression.
                    Uri uri = intent.getData();
                    if (uri != null) {
                        File uriFile = FileUtils.getFileFromUri(uri, this);
                        if (uriFile == null) {
                            showToast("获取图片失败");
                            break;
                        }
                        ((AfterSalePresenter) presenter).compressImage(uriFile, this, currentImageIndex);
                    } else {
                        showToast("无法获取图片");
                    }
                    if (dialog != null)
                        dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showCurrentImage() {
        // Rejects -1 and any out-of-range index, so a call with no pending slot does nothing.
        if (currentImageIndex >= 0 && currentImageIndex < imageLayouts.length) {
            imageLayouts[currentImageIndex].setVisibility(View.VISIBLE);
            //填充图片
            GlideUtils.getInstance().loadImage(this, imageFiles[currentImageIndex].getPath(), imageViews[currentImageIndex],
                    R.mipmap.default_bg, R.mipmap.default_bg, DiskCacheStrategy.NONE, false);
            // The slot is marked before the check, so filling the last free slot (for example slot
            // 3 while 0 to 2 are full) makes findEmptyImageIndex return -1 and hides the add
            // button.
            hasImage.put(currentImageIndex, true);
            if (findEmptyImageIndex() == -1) {
                addPictureImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSubmitted(String exchangeId) {
        //跳转到售后进度详情页
        ExchangeProgressActivity.start(SalesReturnActivity.this, exchangeId, 0);
        // Closing the form means Back from the progress page does not return to a request that was
        // already submitted.
        finish();
    }

    /**
     * Shared by both dialog options. Its request codes 3 and 5 are the ones matched in
     * onActivityResult.
     */
    private class ImageClickListener implements View.OnClickListener {
        public static final int REQUEST_CAPTURE = 3;
        public static final int REQUEST_PICK = 5;//相册选择照片

        @Override
        public void onClick(View v) {
            // The tag is the Integer that showImageDialog set, unboxed here. It becomes the slot
            // that the coming result fills.
            currentImageIndex = (int) v.getTag();
            switch (v.getId()) {
                case R.id.take_picture://拍摄图片
                    if (!FileUtils.isSdCardAvailable()) {
                        showToast("未测到手机存储");
                        return;
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A value of -1 comes from add_picture_img when all four slots are already
                    // full.
                    if (currentImageIndex == -1) {
                        showToast("你只能选择4张图片");
                        return;
                    }
                    tempFile = FileUtils.getTempFile(imagePrefix + currentImageIndex + "goodsImg.jpg");
                    //从文件中创建uri
                    Uri uri = Uri.fromFile(tempFile);
                    // With EXTRA_OUTPUT the camera writes the full image to tempFile instead of
                    // returning it in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    //设置调用相机的请求码
                    startActivityForResult(intent, REQUEST_CAPTURE);
                    break;
                case R.id.select_on_album://从相册选择图片
                    if (currentImageIndex == -1) {
                        showToast("你只能选择4张图片");
                        return;
                    }
                    Intent i = new Intent();
                    i.setType("image/*");
                    // ACTION_OPEN_DOCUMENT exists from KitKat onward, and older versions fall back
                    // to ACTION_GET_CONTENT. CATEGORY_OPENABLE limits the results to content that
                    // can be opened as a stream.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    } else {
                        i.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(i, "请选择图片"), REQUEST_PICK);
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.title_back, R.id.submit_btn, R.id.product_num_reduce, R.id.product_num_add, R.id.img_0, R.id.delete_img_0
            , R.id.services_type1, R.id.services_type2, R.id.img_1, R.id.delete_img_1, R.id.img_2, R.id.select_reason_txt
            , R.id.delete_img_2, R.id.img_3, R.id.delete_img_3, R.id.add_picture_img, R.id.return_info_txt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.submit_btn:
                // The checks run in this order and stop at the first failure, each showing its own
                // toast.
                if (StringUtils.isEmpty(orderId) || StringUtils.isEmpty(productId)) {
                    showToast("未获取到商品信息");
                    return;
                }
                if (serviceType == -1) {
                    showToast("请选择服务类型");
                    return;
                }
                String reason = reasonTxt.getText().toString();
                // The reason text still reads the placeholder until the picker writes a chosen
                // reason into it.
                if ("选择退货原因".equals(reason)) {
                    showToast("请选择退货原因");
                    return;
                }
                // The quantity goes back to a string for the presenter; for example, 2 shown on
                // screen is sent as "2".
                String productNum = getProductNum() + "";
                String description = detailMessageEdt.getText().toString();
                String fullName = nameEdt.getText().toString();
                String phoneStr = phoneEdt.getText().toString();
                if (StringUtils.isEmpty(fullName)) {
                    showToast("请填写联系人姓名");
                    return;
                }
                if (StringUtils.isEmpty(phoneStr)) {
                    showToast("请填写联系人手机号码");
                    return;
                }
                if (!EncryptUtils.isValidPhone(phoneStr)) {
                    showToast("请输入正确的手机号");
                    return;
                }

                //下面这一步上传图片文件
                List<File> filesList = new ArrayList<>();
                // Only slots marked in hasImage are sent, in slot order. For example, photos in
                // slots 0 and 2 give a list of two files.
                for (int i = 0; i < imageFiles.length; i++) {
                    if (hasImage.get(i)) {
                        filesList.add(imageFiles[i]);
                    }
                }
                ((AfterSalePresenter) presenter).submitAfterSale(orderId, subOrderSn, productId, productNum, description, reason, fullName, phoneStr, filesList, serviceType + "");
                break;
            case R.id.services_type1:
                // Styling both boxes each time keeps exactly one of them looking chosen.
                setServiceTypeStyle(true, servicesType1, type1Icon, type1Txt);
                setServiceTypeStyle(false, servicesType2, type2Icon, type2Txt);
                serviceType = 1;
                break;
            case R.id.services_type2:
                setServiceTypeStyle(false, servicesType1, type1Icon, type1Txt);
                setServiceTypeStyle(true, servicesType2, type2Icon, type2Txt);
                serviceType = 2;
                break;
            case R.id.product_num_reduce:
                //数量递减
                int reduceNum = getProductNum() - 1;
                if (reduceNum <= 0) {
                    showToast("最少需要一件商品");
                    return;
                }
                productEtNum.setText(reduceNum + "");
                break;
            case R.id.product_num_add:
                //数量递增
                int addNum = getProductNum() + 1;
                if (addNum > maxProductNum) {
                    showToast("退货商品数量不能大于购买数量");
                    return;
                }
                productEtNum.setText("" + addNum);
                break;
            case R.id.select_reason_txt:
                // The picker is built on the first tap and reused afterwards.
                if (reasonPicker == null)
                    showReasonPicker();
                reasonPicker.show();
                break;
            case R.id.img_0:
                //选择图片
                showImageDialog(0);
                break;
            case R.id.delete_img_0:
                //删除图片
                removeImage(0);
                break;
            case R.id.img_1:
                //选择图片
                showImageDialog(1);
                break;
            case R.id.delete_img_1:
                //删除图片
                removeImage(1);
                break;
            case R.id.img_2:
                //选择图片
                showImageDialog(2);
                break;
            case R.id.delete_img_2:
                //删除图片
                removeImage(2);
                break;
            case R.id.img_3:
                //选择图片
                showImageDialog(3);
                break;
            case R.id.delete_img_3:
                //删除图片
                removeImage(3);
                break;
            case R.id.add_picture_img:
                // Returns -1 when all four slots are full. The dialog still opens, and both of its
                // options then refuse with a toast.
                int emptyIndex = findEmptyImageIndex();//计算第一个没有图片的位置
                showImageDialog(emptyIndex);
                break;
            case R.id.return_info_txt:
                SimpleWebViewActivity.start(this, "退货政策", "/member/return_agree.html");
                break;
            default:
                break;
        }
    }

    /**
     * 找到第一张空的图片索引
     *
     * @return 空图片索引，没有空图片则返回-1
     */
    public int findEmptyImageIndex() {
        // Walks keys 0 to size-1, which matches slots 0 to 3 because onCreate put all four. The
        // lowest free slot wins; for example, it returns 1 when only slot 0 is filled.
        for (int i = 0; i < hasImage.size(); i++) {
            if (!hasImage.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reached through createPresenter. onClick and onActivityResult cast presenter to
     * AfterSalePresenter, so this has to return that type.
     */
    protected AfterSalePresenter createAfterSalePresenter() {
        return new AfterSalePresenter(this);
    }

    @Override
    protected Presenter createPresenter() {
        return createAfterSalePresenter();
    }

    @Override
    public void onLoginRequired(int requestCode) {
        // Only request code 32 clears the stored user data; any other code does nothing here.
        if (requestCode == 32) {
            //清除本地用户数据
            BaseActivity.clearUserInfo();
        }
    }
}
