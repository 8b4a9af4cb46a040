/*
 * Turns typed text into a QR code image. A tap on the create button trims the input and asks check
 * for an error message. If there is none, ZXing encodes the text into a 400 by 400 bit matrix,
 * which is painted pixel by pixel into a bitmap for the image view. Subclasses change only check,
 * to accept other input.
 */
package com.bralerix.wifishare.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralerix.wifishare.R;
import com.bralerix.wifishare.base.BaseFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/**
 *  @文本生成二维码
 */
public class TextCodeFragment extends BaseFragment implements View.OnClickListener {

    private EditText etContent;
    private ImageView ivCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_code, container, false);
        etContent = rootView.findViewById(R.id.et_content);
        ivCode = rootView.findViewById(R.id.iv_code);
        rootView.findViewById(R.id.btn_create).setOnClickListener(this);
        return rootView;
    }

    /**
     * The toast for content that can't be turned into a code, or null when it can.
     */
    protected String check(String content) {
        return TextUtils.isEmpty(content) ? "请输入文本内容" : null;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes whitespace-only input count as empty.
        String content = etContent.getText().toString().trim();
        String error = check(content);
        if (error != null) {
            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The UTF-8 hint keeps non-Latin text such as Chinese intact when the code is read
            // back.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            // Sizes the pixel array from the matrix itself rather than assuming 400 by 400.
            int width = matrix.getWidth(), height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: with width 400, module (x=3, y=2) lands at index 803; set
                    // modules are opaque black and the rest opaque white.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            ivCode.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            Toast.makeText(mContext, "生成失败", Toast.LENGTH_SHORT).show();
        }
    }
}
