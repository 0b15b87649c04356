/*
 * Shows the current order's paper PDF. On view creation it derives a file name in external storage
 * from the OrderInfo paper id and the URL's extension. If that file exists and is readable it is
 * shown; otherwise it is downloaded with xUtils to that path and shown when the download succeeds.
 * Before display, checkPdf parses the file with the lowagie PdfReader. A failed parse, zero pages
 * or a blank URL brings up an alert whose button pops this fragment off the back stack.
 */
package com.brivenex.doctor.activity.pdf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.entity.OrderInfo;
import com.brivenex.doctor.view.BaseFragment;
import com.joanzapata.pdfview.PDFView;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfReader;

import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.data.Llog;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PdfViewFragment extends BaseFragment {

    private PDFView pdfView = null;
    private HHNavBarLayout navBarLayout = null;
    private ProgressDialog progressDialog;

    @Override
    protected View initFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pdf_view, null);

        pdfView = (PDFView) view.findViewById(R.id.pdfview);
        navBarLayout = (HHNavBarLayout) view.findViewById(R.id.id_ly_nav_bar);

        navBarLayout.setLeftTextbuttonText("返回");
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                // Drops the view reference, then leaves by popping the back stack.
                pdfView=null;
                getFragmentManager().popBackStack();
            }
        });

        // The local name comes from the paper id, not from the URL.
        File file = new File(Environment.getExternalStorageDirectory(), getFileName(OrderInfo.sharedInstance().getPaperPdfUrl()));
        // A readable file under the derived name is reused. Because the name comes from the paper
        // id, a paper is downloaded only when its file is missing or unreadable.
        if (file.exists() && file.canRead()) {
            viewPdf(file);
        } else {
            loadPdf();
        }
        return view;
    }

    private void viewPdf(File file) {
        // A null argument falls back to the same derived path used in initFragmentView.
        if(file==null){
            file = new File(Environment.getExternalStorageDirectory(), getFileName(OrderInfo.sharedInstance().getPaperPdfUrl()));
        }
        // Only a file that passes checkPdf reaches PDFView; it opens at page 1 with swiping on and
        // the minimap off.
        if(checkPdf(file.getPath())){
            pdfView.fromFile(file)
                    .defaultPage(1)
                    .showMinimap(false)
                    .enableSwipe(true)
                    .load();
        }else{
            showAlert();
        }
    }


    /**
     * The first reader sizes a Document from page 1, so a file whose first page can't be read
     * throws there. A second reader then counts pages. An IOException from either is logged and
     * leaves the result false. Only IOException is caught, so other exceptions propagate to the
     * caller.
     */
    private boolean checkPdf(String filePath){
        boolean isPdf = false;
        try {
            Document document = new Document(new PdfReader(filePath).getPageSize(1));
            document.open();
            PdfReader reader = new PdfReader(filePath);
            isPdf = (reader.getNumberOfPages() == 0)?false:true;
            document.close();
        } catch (IOException e) {
            Llog.e(e);
        }
        return isPdf;
    }

    private void showAlert() {
        // Dismissing and popping together means acknowledging the alert always leaves this
        // fragment.
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("无此全文pdf").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getFragmentManager().popBackStack();
            }
        }).create().show();
    }

    private void loadPdf(){
        String url = OrderInfo.sharedInstance().getPaperPdfUrl();
        // A blank URL shows the alert without starting a download.
        if(HHStringUtil.isBlank(url)){
            showAlert();
        }else {
            RequestParams params = new RequestParams(url);
            // With auto-rename on, xUtils may save under a different name; onSuccess therefore
            // passes the returned File to viewPdf rather than the requested path.
            params.setAutoRename(true);
            params.setSaveFilePath(new File(Environment.getExternalStorageDirectory(), getFileName(url)).getPath());
            x.http().get(params,new Callback.ProgressCallback<File>(){
                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {
                    // The loading dialog is shown on start and dismissed in onSuccess, onError,
                    // onCancelled and onFinished. An error or cancellation only dismisses it; no
                    // alert appears.
                    ld.show();
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }

                @Override
                public void onSuccess(File result) {
                    ld.dismiss();
                    viewPdf(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ld.dismiss();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    ld.dismiss();
                }

                @Override
                public void onFinished() {
                    ld.dismiss();
                }
            });
        }
    }

    /**
     * A null URL yields an empty name. For example, ".../paper.pdf?v=1" gives the paper id plus
     * ".pdf", and ".../cover.jpg" gives the paper id plus ".jpg".
     */
    private String  getFileName(String url) {
        if(url == null){
            return "";
        }
        // The substring may appear anywhere in the URL, and ".pdf" is checked before ".jpg". A URL
        // with neither is saved as a PDF too.
        if(url.indexOf(".pdf")!=-1){
            return OrderInfo.sharedInstance().getPaperId()+".pdf";
        }else if(url.indexOf(".jpg")!=-1){
            return OrderInfo.sharedInstance().getPaperId()+".jpg";
        }
        return OrderInfo.sharedInstance().getPaperId()+".pdf";
    }


}
