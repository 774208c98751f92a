/*
 * Turns a label's blocks, or one background bitmap, into printer payload pieces. Each piece is an
 * ixvodorPrinterByteArrayHelper with a width, height, left, top and byte array.
 * getDotArrayFromByteByFontArea first checks whether every block can go out as GB18030 text at one
 * of its fixed sizes; if any block cannot, it passes the whole label to
 * getDotArrayFromByteByBlock, which draws each block to a bitmap and packs it into 1-bit rows.
 * getDotArrayFromByteByBackground packs one whole-label bitmap the same way. All three swap the
 * stretch factors and the printable box when labelDirect is 1 or 3, round through MathFloat, and
 * return null instead of throwing when a step fails.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Holds no fields, so one instance can serve any number of calls; each public method builds a
 * fresh list and keeps nothing between calls.
 */
class ixvodorPrinterDotArrayHelper {

    /**
     * 生成点阵置于字库内容
     * @param context       上下文
     * @param labelParam    画面参数
     * @param labelWidth    打印宽度
     * @param labelHeight   打印高度
     * @param labelDirect   旋转方向
     * @param horizontalScale   水平拉伸系数
     * @param verticalScale     垂直拉伸系数
     * @return  点阵二维数组
     */
    public ArrayList<ixvodorPrinterByteArrayHelper>  getDotArrayFromByteByFontArea(Context context, ixvodorPrinterLabelParamHelper labelParam, int labelWidth, int labelHeight, int labelDirect, float horizontalScale, float verticalScale){
        // Any exception in the scan or the text path ends in the catch at the bottom, including a
        // rounded size too large for Integer.parseInt, so callers get null rather than a partial
        // list.
        try {
            // 检测是否含有非系统字库
            boolean doCreateDotArrayByte = false;
            // The flag is set by the first block that needs bitmap drawing, and the loop stops
            // there; when it stays false, every block can be sent as encoded text.
            for (ixvodorPrinterBlockParamHelper blockParam : labelParam.getBlockParamList()) {
                // Any image block forces the bitmap path, because the text path below emits bytes
                // only for text blocks.
                if (blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.imgae) {
                    doCreateDotArrayByte = true;
                    break;
                }else if(blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.text){
                    // Font paths containing either listed name cannot use the text path.
                    // getPaintFontPath() is used with no null check, so a null path throws and the
                    // whole call returns null.
                    if(blockParam.getPaintFontPath().indexOf("fzxh")>=0 || blockParam.getPaintFontPath().indexOf("huakangshaonv")>=0){
                        doCreateDotArrayByte = true;
                        break;
                    }
                    else {
                        // The text size is compared by exact float equality against fourteen
                        // listed sizes, each mapped to an index from 0 to 13; the index is used
                        // only to tell whether a match was found.
                        byte currTextSizeByte = 0;
                        float currTextSize = blockParam.getPaintTextSize();
                        if(currTextSize == (float)21.126)
                            currTextSizeByte = 0;
                        if(currTextSize == (float)25.3944)
                            currTextSizeByte = 1;
                        if(currTextSize == (float)29.6268)
                            currTextSizeByte = 2;
                        if(currTextSize == (float)33.8592)
                            currTextSizeByte = 3;
                        if(currTextSize == (float)39.5024)
                            currTextSizeByte = 4;
                        if(currTextSize == (float)42.324)
                            currTextSizeByte = 5;
                        if(currTextSize == (float)50.7888)
                            currTextSizeByte = 6;
                        if(currTextSize == (float)62.0752)
                            currTextSizeByte = 7;
                        if(currTextSize == (float)67.7184)
                            currTextSizeByte = 8;
                        if(currTextSize == (float)73.3616)
                            currTextSizeByte = 9;
                        if(currTextSize == (float)101.5776)
                            currTextSizeByte = 10;
                        if(currTextSize == (float)118.5072)
                            currTextSizeByte = 11;
                        if(currTextSize == (float)135.4368)
                            currTextSizeByte = 12;
                        if(currTextSize == (float)203.1552)
                            currTextSizeByte = 13;

                        // Index 0 is both the default and the value for the first size, so the
                        // second test separates a real match on 21.126 from a miss; a size such as
                        // 30.0 leaves the index at 0 and selects the bitmap path.
                        if(currTextSizeByte == 0 && currTextSize != (float)21.126) {
                            doCreateDotArrayByte = true;
                            break;
                        }
                    }
                }
            }

            // 若含有非系统字库，则调用点阵制作场景
            if (doCreateDotArrayByte) {
                // The fallback draws every block, not only the one that triggered it, so one
                // unsupported block turns the whole label into dot data.
                return getDotArrayFromByteByBlock(context, labelParam, labelWidth, labelHeight, labelDirect, horizontalScale, verticalScale);
            } else {

                // 将画面参数参数解析
                ArrayList<ixvodorPrinterByteArrayHelper> printGetBack = new ArrayList<>();
                // At labelDirect 1 or 3 the width takes verticalScale and the height takes
                // horizontalScale. Example: 400 by 240 with horizontalScale 1.5 and verticalScale
                // 1 at labelDirect 1 gives 400 by 360.
                int labelWidth1 = labelWidth;
                int labelHeight1 = labelHeight;

                // 判断纸张方向
                if(labelDirect == 1 || labelDirect == 3){
                    labelWidth1 = Integer.parseInt(MathFloat(labelWidth * verticalScale, 0).toString());
                    labelHeight1 = Integer.parseInt(MathFloat(labelHeight * horizontalScale, 0).toString());
                } else {
                    labelWidth1 = Integer.parseInt(MathFloat(labelWidth * horizontalScale, 0).toString());
                    labelHeight1 = Integer.parseInt(MathFloat(labelHeight * verticalScale, 0).toString());
                }

                for(int blockIndex = 0;blockIndex < labelParam.getBlockParamList().size();blockIndex++){
                    ixvodorPrinterBlockParamHelper blockParam = labelParam.getBlockParamList().get(blockIndex);
                    Paint mPaint = blockParam.getPaint();
                    // The remainder keeps its sign, so a rotation of -90 stays -90 here; it then
                    // fails every degree==90 test and can leave textDirect outside the four switch
                    // cases.
                    float degree = blockParam.getRotation()%360;
                    String[] tempStringList;
                    String tempText;

                    // Division by the scale multiple happens before rounding, so a fractional
                    // result such as 30.5 rounds half up to 31 below.
                    float width = blockParam.getWidth()/labelParam.getScaleMultiple();
                    float height = blockParam.getHeight()/labelParam.getScaleMultiple();
                    float left = blockParam.getLeft()/labelParam.getScaleMultiple();
                    float top = blockParam.getTop()/labelParam.getScaleMultiple();

                    int blockWidth = 0;
                    int blockHeight = 0;
                    int blockLeft = 0;
                    int blockTop = 0;
                    int blockWidth1 = 0;
                    int blockHeight1 = 0;

                    // A text block's width grows to its widest line as measured by its own paint,
                    // so a narrow declared width does not cut text; a null line array skips the
                    // block, and null lines are ignored.
                    if(blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.text){
                        tempStringList = blockParam.getBlockTextParamList();
                        if(tempStringList == null){
                            continue;
                        }
                        for(String temp:tempStringList){
                            tempText = temp;
                            if(tempText == null){
                                continue;
                            }
                            float tempWidth = mPaint.measureText(tempText);
                            if(tempWidth > width){
                                width = tempWidth;
                            }
                        }

                    }

                    // MathFloat rounds half up to a whole number, for example 63.5 to 64, and its
                    // string form is parsed back to int.
                    blockWidth = Integer.parseInt(MathFloat(width,0).toString());
                    blockHeight = Integer.parseInt(MathFloat(height,0).toString());
                    blockLeft = Integer.parseInt(MathFloat(left,0).toString());
                    blockTop = Integer.parseInt(MathFloat(top,0).toString());

                    // 判断纸张方向
                    if(labelDirect == 1 || labelDirect == 3){
                        // This is the same quarter-turn swap used for the label: horizontal sizes
                        // and offsets take verticalScale, and vertical ones take horizontalScale.
                        blockWidth1 = Integer.parseInt(MathFloat(blockWidth * verticalScale, 0).toString());
                        blockHeight1 = Integer.parseInt(MathFloat(blockHeight * horizontalScale, 0).toString());
                        blockLeft = Integer.parseInt(MathFloat(blockLeft * verticalScale, 0).toString());
                        blockTop = Integer.parseInt(MathFloat(blockTop * horizontalScale, 0).toString());
                    }else {
                        blockWidth1 = Integer.parseInt(MathFloat(blockWidth * horizontalScale, 0).toString());
                        blockHeight1 = Integer.parseInt(MathFloat(blockHeight * verticalScale, 0).toString());
                        blockLeft = Integer.parseInt(MathFloat(blockLeft * horizontalScale, 0).toString());
                        blockTop = Integer.parseInt(MathFloat(blockTop * verticalScale, 0).toString());
                    }

                    // Width and height round up to the next multiple of 8, so 61 becomes 64 and 64
                    // stays 64; these padded sizes are the ones reported in the result.
                    blockWidth1 = ((blockWidth1 + 7)/8)*8;
                    blockHeight1 = ((blockHeight1 + 7)/8)*8;

                    // 计算画面坐标
                    int[] xy = new int[]{blockLeft,blockTop};
                    // The default corner is the block's own left and top, used for labelDirect 0;
                    // the centre swaps the extents when the block itself is turned 90 or 270
                    // degrees.
                    int[] center = new int[]{blockLeft + (degree==90 || degree==270?blockHeight1:blockWidth1)/2,blockTop+ (degree==90 || degree==270?blockWidth1:blockHeight1)/2};
                    // For labelDirect 1, 2 and 3 the corner is mapped into the turned label.
                    // Example at labelDirect 1 with labelHeight1 240, blockTop 20, blockLeft 16
                    // and an unturned 64 by 32 block: xy is (240 - 20 - 32, 16) = (188, 16), and
                    // the centre is (204, 48).
                    if(labelDirect == 1) {
                        // 顺时针旋转90度时，左上角点坐标为原0度左下角顶点坐标。
                        xy = new int[]{labelHeight1 - blockTop - (degree==90 || degree==270?blockWidth1:blockHeight1), blockLeft};
                        center = new int[]{(xy[0] + blockHeight1 / 2), (xy[1] + blockWidth1 / 2)};
                    }else if(labelDirect == 2){
                        // 顺时针旋转180度时，左上角点坐标为原180度右下角顶点坐标。
                        xy = new int[]{labelWidth1 - blockLeft - (degree==90 || degree==270?blockHeight1:blockWidth1), labelHeight1 - blockTop - (degree==90 || degree==270?blockWidth1:blockHeight1)};
                        center = new int[]{(xy[0] + blockWidth1 / 2), (xy[1] + blockHeight1 / 2)};
                    }else if(labelDirect == 3){
                        // 顺时针旋转270度时，左上角点坐标为原0度右上角顶点坐标。
                        xy = new int[]{blockTop, labelWidth1 - blockLeft - (degree==90 || degree==270?blockHeight1:blockWidth1)};
                        center = new int[]{(xy[0] + blockHeight1 / 2), (xy[1] + blockWidth1 / 2)};
                    }

                    // 以中心点计算各旋转角度下的起始坐标
                    int[] xy_0 = xy;
                    // Each start point is measured back from the centre; continuing the example,
                    // xy_90 is (204 + 16, 48 - 32) = (220, 16).
                    int[] xy_90 = new int[]{center[0] + blockHeight1/2, center[1] - blockWidth1/2};
                    int[] xy_180 = new int[]{center[0] + blockWidth1/2, center[1] + blockHeight1/2};
                    int[] xy_270 = new int[]{center[0] - blockHeight1/2, center[1] + blockWidth1/2};

                    // textDirect adds the label's quarter turns to the block's own rotation; a
                    // block at 0 degrees on labelDirect 1 gives 90 and so picks xy_90, here (220,
                    // 16). Any value other than 0, 90, 180 or 270 keeps xy_0.
                    int textDirect = (Math.round(degree)+labelDirect*90)%360;
                    xy = xy_0;
                    int printX = xy[0];
                    int printY = xy[1];
                    int printMaxWidth = 0;
                    int printMaxHeight = 0;
                    switch(textDirect){
                        case 0: {xy = xy_0; printX = xy[0]; printY = xy[1]; break;}
                        case 90: {xy = xy_90; printX = xy[0]; printY = xy[1]; break;}
                        case 180: {xy = xy_180; printX = xy[0]; printY = xy[1]; break;}
                        case 270: {xy = xy_270; printX = xy[0]; printY = xy[1]; break;}
                    }

                    // At labelDirect 1 or 3 the printable width and height are the stretched label
                    // height and width. The start point is clamped into that box, so an off-label
                    // block starts at 0 or at the far edge.
                    if(labelDirect == 1 || labelDirect == 3){
                        printMaxHeight = labelWidth1;
                    }else{
                        printMaxHeight = labelHeight1;
                    }
                    if(labelDirect == 1 || labelDirect == 3){
                        printMaxWidth = labelHeight1;
                    }else{
                        printMaxWidth = labelWidth1;
                    }

                    if(printX < 0){
                        printX = 0;
                    }
                    if(printY < 0){
                        printY = 0;
                    }
                    if(printX > printMaxWidth){
                        printX = printMaxWidth;
                    }
                    if(printY > printMaxHeight){
                        printY = printMaxHeight;
                    }

                    // Each non-null line is followed by a newline, the last one included, so lines
                    // A and B become A, newline, B, newline.
                    String printStr = "";
                    if(blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.text) {
                        // A failure while joining lines is only printed, and the block goes on
                        // with whatever was joined so far.
                        try {
                            for (String temp : blockParam.getBlockTextParamList()) {
                                tempText = temp;
                                if (tempText != null) {
                                    printStr += tempText + "\n";
                                }
                            }
                        } catch (Exception ex) {
                            System.out.println("重写文本至图片异常，原因：" + ex.toString());
                        }
                    }
                    // A block with no text, including any non-text block, adds nothing; otherwise
                    // the entry carries the padded size, the clamped start point and the lines as
                    // GB18030 bytes rather than dots.
                    if(!printStr.isEmpty()){
                        ixvodorPrinterByteArrayHelper getBackBlockParam = new ixvodorPrinterByteArrayHelper();
                        getBackBlockParam.setWidth(blockWidth1);
                        getBackBlockParam.setHeight(blockHeight1);
                        getBackBlockParam.setLeft(printX);
                        getBackBlockParam.setTop(printY);
                        getBackBlockParam.setByteArray(printStr.getBytes("gb18030"));
                        printGetBack.add(getBackBlockParam);

                    }
                }
                return printGetBack;
            }
        }catch (Exception ex){
            // Callers must treat null as failure; any entries built before the exception are
            // dropped.
            System.out.println("生成字库内容异常，原因："+ex.toString());
            return null;
        }
    }

    /**
     * 生成点阵置于背景图内容
     * @param context           上下文
     * @param backgroundBitmap  背景图Bitmap
     * @param labelWidth        打印宽度
     * @param labelHeight       打印高度
     * @param labelDirect       旋转方向
     * @param horizontalScale   水平拉伸系数
     * @param verticalScale     垂直拉伸系数
     * @return  点阵二维数组
     */
    public ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromByteByBackground(Context context, Bitmap backgroundBitmap, int labelWidth, int labelHeight, int labelDirect, float horizontalScale, float verticalScale){
        // The caller's bitmap is rotated, stretched, cut into strips of at most 200 rows and
        // packed to 1 bit per pixel; on success it is recycled, so it cannot be drawn after this
        // returns.
        try {
            // 将画面参数参数解析
            ArrayList<ixvodorPrinterByteArrayHelper> list = new ArrayList<>();
            int labelWidth1 = labelWidth;
            int labelHeight1 = labelHeight;
            // Same quarter-turn swap of the stretch factors as in the other two methods.
            if (labelDirect == 1 || labelDirect == 3) {
                labelWidth1 = Integer.parseInt("" + MathFloat(labelWidth * verticalScale, 0));
                labelHeight1 = Integer.parseInt("" + MathFloat(labelHeight * horizontalScale, 0));
            } else {
                labelWidth1 = Integer.parseInt("" + MathFloat(labelWidth * horizontalScale, 0));
                labelHeight1 = Integer.parseInt("" + MathFloat(labelHeight * verticalScale, 0));
            }

            Paint mPaint = new Paint();
            mPaint.setStrokeWidth(1);
            mPaint.setAntiAlias(false);
            mPaint.setStyle(Paint.Style.FILL);

            float width = labelWidth;
            float height = labelHeight;
            float left = 0;
            float top = 0;

            // The background always covers the whole label from (0,0). The block values are the
            // label size with the stretch applied once.
            int blockWidth = Integer.parseInt(MathFloat(width, 0).toString());
            int blockHeight = Integer.parseInt(MathFloat(height, 0).toString());
            int blockLeft = Integer.parseInt(MathFloat(left, 0).toString());
            int blockTop = Integer.parseInt(MathFloat(top, 0).toString());

            int blockWidth1 = 0;
            int blockHeight1 = 0;

            // 判断纸张方向
            if (labelDirect == 1 || labelDirect == 3) {
                blockWidth1 = Integer.parseInt(MathFloat(blockWidth * verticalScale, 0).toString());
                blockHeight1 = Integer.parseInt(MathFloat(blockHeight * horizontalScale, 0).toString());
                blockLeft = Integer.parseInt(MathFloat(blockLeft * verticalScale, 0).toString());
                blockTop = Integer.parseInt(MathFloat(blockTop * horizontalScale, 0).toString());
            } else {
                blockWidth1 = Integer.parseInt(MathFloat(blockWidth * horizontalScale, 0).toString());
                blockHeight1 = Integer.parseInt(MathFloat(blockHeight * verticalScale, 0).toString());
                blockLeft = Integer.parseInt(MathFloat(blockLeft * horizontalScale, 0).toString());
                blockTop = Integer.parseInt(MathFloat(blockTop * verticalScale, 0).toString());
            }

            // From here on, blockWidth and blockHeight hold the stretched label size padded up to
            // a multiple of 8, and only these padded values feed the corner formulas.
            blockWidth = ((blockWidth1 + 7) / 8) * 8;
            blockHeight = ((blockHeight1 + 7) / 8) * 8;

            // labelDirect 1, 2 and 3 map to 90, 180 and 270 degrees; any other value leaves the
            // background unturned.
            float degree = 0;
            switch (labelDirect) {
                case 1:
                    degree = 90;
                    break;
                case 2:
                    degree = 180;
                    break;
                case 3:
                    degree = 270;
                    break;
            }

            // With blockLeft and blockTop at 0, these reduce to label edges. Example at
            // labelDirect 2, 400 by 240 label, no stretch: xy_180 is (400 - 0 - 400, 240 - 0 -
            // 240) = (0, 0).
            int[] xy_0 = new int[]{blockLeft, blockTop};
            int[] xy_90 = new int[]{blockTop, labelWidth1 - blockLeft - (degree == 90 || degree == 270 ? blockHeight : blockWidth)};
            int[] xy_180 = new int[]{labelWidth1 - blockLeft - (degree == 90 || degree == 270 ? blockHeight : blockWidth), labelHeight1 - blockTop - (degree == 90 || degree == 270 ? blockWidth : blockHeight)};
            int[] xy_270 = new int[]{labelHeight1 - blockTop - (degree == 90 || degree == 270 ? blockWidth : blockHeight), blockLeft};
            Matrix m1 = new Matrix();
            // The turn is about the bitmap centre, and createBitmap with a matrix sizes the result
            // to the turned bounds, so a 90 or 270 degree turn swaps width and height.
            m1.setRotate(degree, backgroundBitmap.getWidth() / 2, backgroundBitmap.getHeight() / 2);
            Bitmap print_bitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), m1, true);

            // Stretching comes after the turn, so horizontalScale acts on the printed x axis: a
            // turned bitmap 240 wide at horizontalScale 1.5 becomes 360 wide.
            if (horizontalScale != 1 || verticalScale != 1) {
                int printBitmapW = Integer.parseInt("" + MathFloat(print_bitmap.getWidth() * horizontalScale, 0));
                int printBitmapH = Integer.parseInt("" + MathFloat(print_bitmap.getHeight() * verticalScale, 0));
                print_bitmap = Bitmap.createScaledBitmap(print_bitmap, printBitmapW, printBitmapH, true);
            }

            //前置计算位置
            int[] xy = xy_0;
            int printX = xy[0];
            int printY = xy[1];
            // The corner is picked by labelDirect: 1 takes xy_270 and 3 takes xy_90; values
            // outside 0 to 3 keep xy_0.
            switch (labelDirect) {
                case 0: {
                    xy = xy_0;
                    printX = xy[0];
                    printY = xy[1];
                    break;
                }
                case 1: {
                    xy = xy_270;
                    printX = xy[0];
                    printY = xy[1];
                    break;
                }
                case 2: {
                    xy = xy_180;
                    printX = xy[0];
                    printY = xy[1];
                    break;
                }
                case 3: {
                    xy = xy_90;
                    printX = xy[0];
                    printY = xy[1];
                    break;
                }
            }
            // The printable box swaps at labelDirect 1 or 3 and then shrinks to the bitmap
            // wherever the bitmap is no larger, so the pixel reads below stay inside the bitmap.
            int printMaxHeight = labelHeight1;
            int printMaxWidth = labelWidth1;
            if (labelDirect == 1 || labelDirect == 3) {
                printMaxHeight = labelWidth1;
            } else {
                printMaxHeight = labelHeight1;
            }
            if (labelDirect == 1 || labelDirect == 3) {
                printMaxWidth = labelHeight1;
            } else {
                printMaxWidth = labelWidth1;
            }

            if (print_bitmap.getWidth() <= printMaxWidth) {
                printMaxWidth = print_bitmap.getWidth();
            }
            if (print_bitmap.getHeight() <= printMaxHeight) {
                printMaxHeight = print_bitmap.getHeight();
            }
            //获取每行的字节数
            int printW = printMaxWidth / 8;
            // Bytes per row round up: 203 columns need 26 bytes, the last holding 3 real pixels
            // and 5 padding zeros.
            if ((printMaxWidth % 8) > 0) {
                printW += 1;
            }
            //获取高度方向上的分块数
            int printH = printMaxHeight / 200;
            // Rows go out in strips of 200; 450 rows give 3 strips of 200, 200 and 50.
            if ((printMaxHeight % 200) > 0) {
                printH += 1;
            }

            int step = printMaxHeight;
            //获取将要发送的bitmap列表参数
            for (int k = 0; k < printH; k++) {
                if (k == printH - 1) {
                    step = printMaxHeight - k * 200;
                }else{
                    step = 200;
                }

                byte[] tempByte = new byte[printW * step];
                // Pixels are read with a stride equal to the strip width, so pixels[m *
                // printMaxWidth + j] is column j of row m in the current strip.
                int[] pixels = new int[printMaxWidth * step];
                //读取像素
                print_bitmap.getPixels(pixels, 0, printMaxWidth, 0, k * 200, printMaxWidth, step);
                // tmp is the threshold, applied to each colour channel on its own.
                int tmp = 128;

                for (int m = 0; m < step; m++) {
                    String tempIntStr = "";
                    for (int j = 0; j < printMaxWidth; j++) {
                        if ((m * printMaxWidth + j) > pixels.length) {
                            break;
                        }
                        int grey = pixels[m * printMaxWidth + j];
                        // The shift is signed, so alpha is negative when its top bit is set;
                        // shifting it back by 24 restores the same top byte in the rebuilt value.
                        int alpha = (grey & 0xff000000) >> 24;
                        int red = (grey & 0x00ff0000) >> 16;
                        int green = (grey & 0x0000ff00) >> 8;
                        int blue = (grey & 0x000000ff);

                        // 二值化处理
                        if (red >= tmp) {
                            red = 255;
                        } else {
                            red = 0;
                        }
                        if (blue >= tmp) {
                            blue = 255;
                        } else {
                            blue = 0;
                        }
                        if (green >= tmp) {
                            green = 255;
                        } else {
                            green = 0;
                        }
                        grey = alpha << 24 | red << 16 | green << 8 | blue;
                        // After thresholding, only an all-zero pixel or opaque white gives a 0
                        // bit; every other result, such as opaque black or opaque red, gives a 1
                        // bit.
                        if (grey == 0 || grey == 0xFFFFFFFF) {
                            tempIntStr += "0";
                        } else {
                            tempIntStr += "1";
                        }
                        // 如果本行最后一列阿拉伯数字不满8位数，用0补齐
                        if (j == printMaxWidth - 1) {
                            // Padding at the row end makes each row start on a fresh byte, so a
                            // row never shares a byte with the next one.
                            while (tempIntStr.length() < 8) {
                                tempIntStr += "0";
                            }
                        }

                        // 二进制字符串转byte
                        if (tempIntStr.length() == 8) {
                            // The first pixel of each group of 8 is the most significant bit.
                            // tempJJ and a reduce to j / 8: for j = 15, tempJJ is 16 and a is 17 /
                            // 8 - 1 = 1, so the byte lands at printW * m + 1.
                            int tempInt = Integer.parseInt(tempIntStr, 2);

                            int tempJJ = (j / 8 + 1) * 8;

                            int a = (tempJJ + 1) / 8 - 1;
                            int b = printW * m;
                            int tempA = a + b;
                            tempByte[tempA] = (byte) (tempInt & 0xff);
                            tempIntStr = "";
                        }
                    }
                }

                // Width is the unpadded pixel count, while each row in the array takes printW
                // bytes; strip k is placed 200 * k rows below the corner.
                ixvodorPrinterByteArrayHelper blockByte = new ixvodorPrinterByteArrayHelper();
                blockByte.setWidth(printMaxWidth);
                blockByte.setHeight(step);

                int blockNewLeft = printX;
                int blockNewTop = printY + k * 200;
                //坐标小于0时置为0
                if (blockNewLeft < 0) {
                    // Only negative coordinates are raised, so a corner at -160 becomes 0.
                    blockNewLeft = 0;
                }
                if (blockNewTop < 0) {
                    blockNewTop = 0;
                }

                blockByte.setLeft(blockNewLeft);
                blockByte.setTop(blockNewTop);
                blockByte.setByteArray(tempByte);
                list.add(blockByte);
            }

            // Both the caller's bitmap and the turned copy are recycled, so neither may be used
            // after a successful return.
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
            }

            //释放bitmap资源
            if (print_bitmap != null) {
                print_bitmap.recycle();
            }

            return list;
        }catch (Exception ex){
            System.out.println("生成背景点阵内容异常，原因："+ex.toString());
            return null;
        }
    }
    /**
     * 生成点阵置于块内容
     * @param context           上下文
     * @param labelParam        画面参数
     * @param labelWidth        打印宽度
     * @param labelHeight       打印高度
     * @param labelDirect       旋转方向
     * @param horizontalScale   水平拉伸系数
     * @param verticalScale     垂直拉伸系数
     * @return  点阵二维数组
     */
    public ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromByteByBlock(Context context, ixvodorPrinterLabelParamHelper labelParam, int labelWidth, int labelHeight, int labelDirect, float horizontalScale, float verticalScale){
        // Works in two passes. The first draws each block to its own bitmap and records its start
        // corner; the second cuts every bitmap into strips and packs them to 1 bit per pixel.
        try {
            ArrayList<ixvodorPrinterByteArrayHelper> list = new ArrayList<>();

            // list1 holds the finished bitmaps and list2 the matching "x_y" corners. Both are
            // appended together at the end of the first loop, and every skip happens before either
            // append, so index i means the same block in both.
            ArrayList<Bitmap> list1 = new ArrayList<>();
            ArrayList<String> list2 = new ArrayList<>();

            // 将画面参数参数解析
            int labelWidth1 = labelWidth;
            int labelHeight1 = labelHeight;

            // 判断纸张方向
            if(labelDirect == 1 || labelDirect == 3){
                labelWidth1 = Integer.parseInt(MathFloat(labelWidth * verticalScale, 0).toString());
                labelHeight1 = Integer.parseInt(MathFloat(labelHeight * horizontalScale, 0).toString());
            } else {
                labelWidth1 = Integer.parseInt(MathFloat(labelWidth * horizontalScale, 0).toString());
                labelHeight1 = Integer.parseInt(MathFloat(labelHeight * verticalScale, 0).toString());
            }

            for(int blockIndex = 0;blockIndex < labelParam.getBlockParamList().size();blockIndex++){
                ixvodorPrinterBlockParamHelper blockParam = labelParam.getBlockParamList().get(blockIndex);
                Paint mPaint = blockParam.getPaint();
                float degree = blockParam.getRotation()%360;
                String[] tempStringList;
                String tempText;

                float width = blockParam.getWidth()/labelParam.getScaleMultiple();
                float height = blockParam.getHeight()/labelParam.getScaleMultiple();
                float left = blockParam.getLeft()/labelParam.getScaleMultiple();
                float top = blockParam.getTop()/labelParam.getScaleMultiple();

                // As in the text path, a text block widens to its longest measured line and is
                // skipped when its line array is null.
                if(blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.text){
                    tempStringList = blockParam.getBlockTextParamList();
                    if(tempStringList == null){
                        continue;
                    }
                    for(String temp:tempStringList){
                        tempText = temp;
                        if(tempText == null){
                            continue;
                        }
                        float tempWidth = mPaint.measureText(tempText);
                        if(tempWidth > width){
                            width = tempWidth;
                        }
                    }
                }
                // The block's own image scale factors; they are used only when drawing image
                // blocks below.
                float blockWidthScale = blockParam.getWidthScale();
                float blockHeightScale = blockParam.getHeightScale();

                int blockWidth = Integer.parseInt(MathFloat(width,0).toString());
                int blockHeight = Integer.parseInt(MathFloat(height,0).toString());
                //原始宽度
                int oriBlockWidth = blockWidth;
                //原始高度
                int oriBlockHeight = blockHeight;
                int blockLeft = Integer.parseInt(MathFloat(left,0).toString());
                int blockTop = Integer.parseInt(MathFloat(top,0).toString());

                int blockWidth1 = 0;
                int blockHeight1 = 0;

                // 判断纸张方向
                if(labelDirect == 1 || labelDirect == 3){
                    blockWidth1 = Integer.parseInt(MathFloat(blockWidth * verticalScale, 0).toString());
                    blockHeight1 = Integer.parseInt(MathFloat(blockHeight * horizontalScale, 0).toString());
                    blockLeft = Integer.parseInt(MathFloat(blockLeft * verticalScale, 0).toString());
                    blockTop = Integer.parseInt(MathFloat(blockTop * horizontalScale, 0).toString());
                }else {
                    blockWidth1 = Integer.parseInt(MathFloat(blockWidth * horizontalScale, 0).toString());
                    blockHeight1 = Integer.parseInt(MathFloat(blockHeight * verticalScale, 0).toString());
                    blockLeft = Integer.parseInt(MathFloat(blockLeft * horizontalScale, 0).toString());
                    blockTop = Integer.parseInt(MathFloat(blockTop * verticalScale, 0).toString());
                }

                //算法不足 填充保证 为8的倍数
                int wadd = 0;
                int hadd = 0;
                // wadd and hadd record how much padding was added, for example 3 when a width of
                // 61 becomes 64; drawn text shifts by half that amount. A size already divisible
                // by 8 gets 0.
                if((blockWidth1%8)>0){
                    wadd = 8-blockWidth1%8;
                    blockWidth1 = ((blockWidth1 + 7)/8)*8;
                }
                if((blockHeight1%8)>0){
                    hadd = 8-blockHeight1%8;
                    blockHeight1 = ((blockHeight1 + 7)/8)*8;
                }

                //将图片不旋转 计算出其大小绘制在bitmap上面 再将其整体旋转位置

                //初始画布
                Bitmap temp_print_bitmap = Bitmap.createBitmap(blockWidth1, blockHeight1, Bitmap.Config.ARGB_8888);
                // The block is drawn unturned on a white canvas of the padded, stretched size; the
                // canvas scale lets drawing use unstretched block units while filling the
                // stretched bitmap.
                Canvas canvas = new Canvas(temp_print_bitmap);
                canvas.drawColor(Color.WHITE);
                //根据不同方向进行匹配方向
                if(labelDirect == 1 || labelDirect == 3){
                    canvas.scale(verticalScale, horizontalScale);
                }else {
                    canvas.scale(horizontalScale, verticalScale);
                }

                // These are the corner candidates for each label direction; the block's own
                // rotation decides which padded extent each one subtracts.
                int[] xy_0 = new int[]{blockLeft,blockTop};
                int[] xy_90 = new int[]{blockTop, labelWidth1 - blockLeft -(degree==90 || degree==270?blockHeight1:blockWidth1)};
                int[] xy_180 = new int[]{labelWidth1 - blockLeft - (degree==90 || degree==270?blockHeight1:blockWidth1),labelHeight1 - blockTop - (degree==90 || degree==270?blockWidth1:blockHeight1)};
                int[] xy_270 = new int[]{labelHeight1 - blockTop - (degree==90 || degree==270?blockWidth1:blockHeight1), blockLeft};
                // Prints the four candidate corners to standard output for every block that
                // reaches this point.
                System.out.println("a1:"+xy_0[0]+"==="+xy_0[1]);
                System.out.println("a2:"+xy_90[0]+"==="+xy_90[1]);
                System.out.println("a3:"+xy_180[0]+"==="+xy_180[1]);
                System.out.println("a4:"+xy_270[0]+"==="+xy_270[1]);
                if(blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.text) {
                    try {
                        // Each line gets an equal share of the unstretched block height. An empty
                        // line array makes this a division by zero, which the catch below reports,
                        // leaving the block white.
                        int textDesigntHeight = oriBlockHeight / blockParam.getBlockTextParamList().length;
                        //单行文本区域
                        Rect textRect = new Rect(0, 0, oriBlockWidth, textDesigntHeight);
                        //初始位置得到
                        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                        // The first baseline centres the font's top-to-bottom span in the first
                        // slot, with fontMetrics.top negative. Example: slot 40, top -30, bottom 8
                        // gives margin (40 - 38) / 2 = 1 and baseline 1 + 30 = 31.
                        float topMargin = (textRect.bottom - textRect.top - fontMetrics.bottom + fontMetrics.top) / 2;
                        float fontTop = textRect.top + topMargin - fontMetrics.top;
                        float fontStartToDrawTextTop = fontTop;
                        //基线以下的剩余高度
                        float textLineMinHeight = textRect.height() - fontTop;
                        // Each line advances by the baseline plus the rest of the slot, which is
                        // exactly one slot height (31 + 9 = 40 in the example). Half the vertical
                        // padding shifts every line down.
                        float startX = 0 + wadd / 2;
                        float startY = fontStartToDrawTextTop + hadd / 2;
                        for (String tempText1 : blockParam.getBlockTextParamList()) {
                            if (tempText1 == null) {
                                continue;
                            }
                            // The x anchor follows the block's alignment: LEFT starts after half
                            // the horizontal padding, while CENTER and RIGHT use the middle
                            // (integer division) and the right edge of the unpadded width.
                            switch (blockParam.getPaintTextAlign()) {
                                case LEFT:
                                    startX = 0 + wadd / 2;
                                    break;
                                case CENTER:
                                    startX = oriBlockWidth / 2;
                                    break;
                                case RIGHT:
                                    startX = oriBlockWidth;
                                    break;
                            }
                            canvas.drawText(tempText1, startX, startY, mPaint);
                            startY += fontStartToDrawTextTop + textLineMinHeight;
                        }
                    }catch (Exception ex) {
                        System.out.println("重写文本至图片异常，原因：" + ex.toString());
                    }
                }

                // An image is scaled by its block scale over the label's scale multiple and
                // centred in the unpadded block: a 50 wide image at factor 1 in a 100 wide block
                // moves right by 25.
                if(blockParam.getViewType() == ixvodorPrinterBlockParamHelper.ViewTypeEnum.imgae){
                    Paint imgPaint = new Paint();
                    imgPaint.setStrokeWidth(1);
                    imgPaint.setAntiAlias(true);
                    imgPaint.setStyle(Paint.Style.FILL);
                    Bitmap show_Img = blockParam.getBitmap();
                    boolean drawImageSuccess = true;
                    if(show_Img != null){
                        try {
                            Matrix matrix = new Matrix();
                            //计算图片缩放比例
                            matrix.postScale(blockWidthScale/labelParam.getScaleMultiple(),blockHeightScale/labelParam.getScaleMultiple());
                            float bitmapMoveX = (oriBlockWidth - show_Img.getWidth()*blockWidthScale/labelParam.getScaleMultiple())/2f;
                            float bitmapMoveY = (oriBlockHeight - show_Img.getHeight()*blockHeightScale/labelParam.getScaleMultiple())/2f;
                            matrix.postTranslate(bitmapMoveX,bitmapMoveY);
                            canvas.drawBitmap(show_Img, matrix, imgPaint);
                            //矩阵归位
                            matrix.postTranslate(-bitmapMoveX,-bitmapMoveY);

                        } catch (Exception ex) {
                            drawImageSuccess = false;
                            System.out.println("重写图像至图片异常，原因："+ex.toString());
                        } finally {
                            // The block's bitmap is recycled whether or not drawing worked, so the
                            // block cannot be drawn twice. A failed draw skips the block; a null
                            // image leaves it white.
                            show_Img.recycle();
                        }
                        if (!drawImageSuccess) {
                            continue;
                        }
                    }

                }

                // The block turns about its centre by its own rotation. A 90 or 270 turn swaps its
                // sides, and other angles widen it to the turned bounds, with the uncovered
                // corners left transparent.
                Matrix m1 = new Matrix();
                m1.setRotate(degree,temp_print_bitmap.getWidth()/2,temp_print_bitmap.getHeight()/2);
                Bitmap temp_print_bitmap1 = Bitmap.createBitmap(temp_print_bitmap, 0, 0, temp_print_bitmap.getWidth(), temp_print_bitmap.getHeight(), m1, true);

                //根据角度 整理其位置 得到其真实对象
                Rect labelRect = new Rect(0,0,labelWidth1,labelHeight1);
                // The turned bitmap is placed at the block offset in the stretched label.
                // getNewBlockRect returns the crop offset in left and top and the kept width and
                // height in right and bottom, which is the order createBitmap takes them.
                Rect blockRect = new Rect(blockLeft,blockTop,blockLeft+temp_print_bitmap1.getWidth(),blockTop+temp_print_bitmap1.getHeight());
                blockRect = getNewBlockRect(labelRect,blockRect);
                // A width or height of 0 or less means nothing lies on the label, so the block is
                // dropped before anything is added to list1 or list2.
                if(blockRect.right <= 0 || blockRect.bottom <= 0){
                    temp_print_bitmap1.recycle();
                    continue;
                }
                //裁剪出标签范围内的部分
                Bitmap print_bitmap = Bitmap.createBitmap(temp_print_bitmap1, blockRect.left,blockRect.top,blockRect.right,blockRect.bottom,null,true);
                if(temp_print_bitmap1 != null)
                    temp_print_bitmap1.recycle();
                //准备将生成之后的bitmap进行旋转
                Matrix m2 = new Matrix();
                // The cropped block then turns 90 degrees per step of labelDirect, so labelDirect
                // 2 turns it 180.
                m2.setRotate(90*labelDirect,print_bitmap.getWidth()/2,print_bitmap.getHeight()/2);
                temp_print_bitmap1 = Bitmap.createBitmap(print_bitmap, 0, 0, print_bitmap.getWidth(), print_bitmap.getHeight(), m2, true);

                //每个块开头的位置计算
                if(labelDirect == 1){
                    list2.add(xy_270[0]+"_"+xy_270[1]);
                }else if(labelDirect == 2){
                    list2.add(xy_180[0]+"_"+xy_180[1]);
                }else if(labelDirect == 3) {
                    list2.add(xy_90[0] + "_" + xy_90[1]);
                }else{
                    list2.add(xy_0[0]+"_"+xy_0[1]);
                }
                // The stored corner pairs labelDirect 1 with xy_270 and 3 with xy_90, the same
                // pairing as the background path.
                list1.add(temp_print_bitmap1);
            }

            // The printable box swaps at labelDirect 1 or 3, as in the other methods.
            int printMaxHeight = labelHeight1;
            int printMaxWidth = labelWidth1;
            if(labelDirect == 1 || labelDirect == 3){
                printMaxHeight = labelWidth1;
            }else{
                printMaxHeight = labelHeight1;
            }
            if(labelDirect == 1 || labelDirect == 3){
                printMaxWidth = labelHeight1;
            }else{
                printMaxWidth = labelWidth1;
            }


            //生成块标签
            for(int i = 0;i < list1.size();i++){
                Bitmap originalImg = list1.get(i);
                // Each bitmap is cut to the printable box from its top-left, so a wider or taller
                // bitmap loses its right or bottom part.
                int onePointNumSend = originalImg.getWidth();
                int onePointNumMax = originalImg.getHeight();

                //先按照bitmap 宽高是否超出最大限制
                if(originalImg.getWidth() > printMaxWidth){
                    onePointNumSend = printMaxWidth;
                }else{
                    onePointNumSend = originalImg.getWidth();
                }
                if(originalImg.getHeight() > printMaxHeight){
                    onePointNumMax = printMaxHeight;
                }else{
                    onePointNumMax = originalImg.getHeight();
                }

                //获取每行的字节数
                int printW = onePointNumSend/8;
                if((onePointNumSend%8)>0){
                    printW += 1;
                }
                //获取高度方向上的分块数
                int oneStep = (labelHeight1*8)/20;
                // Strip height is eight twentieths of the stretched label height in integer maths:
                // 240 gives 96, so 200 rows need strips of 96, 96 and 8. A stretched height below
                // 3 makes this 0, and the division throws and returns null.
                int printH = onePointNumMax/oneStep;
                if((onePointNumMax%oneStep)>0){
                    printH += 1;
                }

                int step = oneStep;
                //获取将要发送的bitmap列表参数
                for(int k = 0;k<printH;k++){
                    if(k == printH-1){
                        step = onePointNumMax - k*oneStep;
                    }else{
                        step = oneStep;
                    }

                    // Each strip is copied out as its own bitmap, so getPixels reads from row 0 of
                    // that copy; the copy is recycled once it is packed.
                    Bitmap tempImg = Bitmap.createBitmap(originalImg, 0, k*oneStep, onePointNumSend, step);
                    byte[] tempByte = new byte[printW*(step)];
                    int[] pixels = new int[onePointNumSend * step];
                    //读取像素
                    tempImg.getPixels(pixels, 0, onePointNumSend, 0, 0, onePointNumSend, tempImg.getHeight());
                    int tmp = 128;

                    // Same per-channel threshold and most-significant-bit-first packing as the
                    // background path, with onePointNumSend as the row width.
                    for(int m = 0; m < step; m++){
                        String tempIntStr = "";
                        for(int j = 0; j < onePointNumSend; j++){
                            if((m*onePointNumSend+j) > pixels.length){
                                break;
                            }
                            int grey = pixels[m*onePointNumSend + j];
                            int alpha = (grey & 0xff000000) >> 24;
                            int red = (grey & 0x00ff0000) >> 16;
                            int green = (grey & 0x0000ff00) >> 8;
                            int blue = (grey & 0x000000ff);

                            // 二值化处理
                            if(red >= tmp){
                                red = 255;
                            }else{
                                red = 0;
                            }
                            if(blue >= tmp){
                                blue = 255;
                            }else{
                                blue = 0;
                            }
                            if(green >= tmp){
                                green = 255;
                            }else{
                                green = 0;
                            }
                            grey = alpha<<24|red<<16|green<<8|blue;
                            if(grey == 0 || grey == 0xFFFFFFFF){
                                tempIntStr += "0";
                            }else{
                                tempIntStr += "1";
                            }

                            // 如果本行最后一列阿拉伯数字不满8位数，用0补齐
                            if(j==onePointNumSend-1){
                                while (tempIntStr.length() < 8) {
                                    tempIntStr+="0";
                                }
                            }

                            // 二进制字符串转byte
                            if(tempIntStr.length()==8){
                                int tempInt = Integer.parseInt(tempIntStr, 2);

                                int tempJJ = (j/8 + 1)*8;

                                int a = (tempJJ+1)/8 - 1;
                                int b = printW*m;
                                int tempA = a+b;
                                tempByte[tempA] = (byte) (tempInt & 0xff);
                                tempIntStr = "";
                            }
                        }
                    }

                    ixvodorPrinterByteArrayHelper getBackBlockParam = new ixvodorPrinterByteArrayHelper();
                    getBackBlockParam.setWidth(onePointNumSend);
                    getBackBlockParam.setHeight(step);
                    // The corner comes back from list2 by splitting at the first underscore; a
                    // negative part such as -12 in "-12_5" still parses, because the sign comes
                    // before the digits.
                    int blockNewLeft = Integer.parseInt(list2.get(i).split("_", 2)[0]);
                    int blockNewTop = Integer.parseInt(list2.get(i).split("_", 2)[1]);
                    //坐标小于0时置为0
                    if(blockNewLeft < 0){
                        blockNewLeft = 0;
                    }
                    //左边距按8对齐
                    int offsetLeft = blockNewLeft % 8;
                    // The left edge rounds to the nearest multiple of 8, with a remainder of 4
                    // going up: 13 becomes 16, 12 becomes 16 and 10 becomes 8.
                    if(offsetLeft > 0){
                        if(offsetLeft >= 4){
                            blockNewLeft = ((blockNewLeft + 7)/8)*8;
                        }else{
                            blockNewLeft -= offsetLeft;
                        }
                    }
                    if(blockNewTop < 0){
                        blockNewTop = 0;
                    }
                    // Each strip sits oneStep rows below the previous one, counted from the
                    // clamped block top.
                    blockNewTop += k*oneStep;

                    getBackBlockParam.setLeft(blockNewLeft);
                    getBackBlockParam.setTop(blockNewTop);
                    getBackBlockParam.setByteArray(tempByte);
                    list.add(getBackBlockParam);

                    if(tempImg != null){
                        tempImg.recycle();
                    }
                }
                // Each bitmap from list1 is recycled once all its strips are packed.
                if(originalImg != null){
                    originalImg.recycle();
                }
            }
            return list;
        }catch (Exception ex){
            System.out.println("生成块点阵内容异常，原因："+ex.toString());
            return null;
        }
    }

    // 计算块在标签内可打印的范围
    private Rect getNewBlockRect(Rect labelRect, Rect blockRect) {
        // The result is in the block bitmap's own coordinates. Example: a 100 wide block at x -30
        // on a 400 wide label gives left 30 and right 70, so the crop keeps columns 30 to 99.
        try {
            int blockLeft = blockRect.left;
            int blockTop = blockRect.top;
            int blockRight = blockRect.right;
            int blockBottom = blockRect.bottom;
            int labelLeft = labelRect.left;
            int labelTop = labelRect.top;
            int labelRight = labelRect.right;
            int labelBottom = labelRect.bottom;
            // A block fully inside the label keeps its whole bitmap: offsets 0 and its own width
            // and height.
            if (labelRect.contains(blockRect)) {
                return new Rect(0, 0, blockRect.width(), blockRect.height());
            }
            int newBlockLeft = 0;
            int newBlockTop = 0;

            int newBlockRight = blockRight;
            int newBlockBottom = blockBottom;
            if (!labelRect.contains(blockLeft, blockTop)) {
                if (blockLeft < labelLeft) {
                    newBlockLeft = labelLeft - blockLeft;
                }
                if (blockTop < labelTop) {
                    newBlockTop = labelTop - blockTop;
                }
            }
            // A block running past the far edge keeps only the part up to that edge: a 100 wide
            // block at x 350 on a 400 wide label ends up with right 400 - 350 = 50.
            if (!labelRect.contains(blockRight, blockBottom)) {
                if (blockRight > labelRight) {
                    newBlockRight = labelRight;
                }
                if (blockBottom > labelBottom) {
                    newBlockBottom = labelBottom;
                }
            }
            // Subtracting a positive start turns an edge coordinate into a width. A negative start
            // has already become the crop offset, so nothing is subtracted.
            newBlockRight -= blockLeft > 0 ? blockLeft : 0;
            newBlockBottom -= blockTop > 0 ? blockTop : 0;
            return new Rect(newBlockLeft, newBlockTop, newBlockRight, newBlockBottom);

        } catch (Exception ex) {
            // Any failure yields an empty rect, which the caller reads as nothing visible and
            // skips.
            System.out.println("获取块在模板中的区域异常，原因："+ex.getMessage());
            return new Rect(0, 0, 0, 0);
        }
    }

    /**
     * The float goes through its decimal string, so 0.5f is exactly 0.5 and rounds half up to 1,
     * while -62.5 goes to -63. A value printed as 1.0E10 still converts here, but the callers'
     * Integer.parseInt then throws.
     */
    private BigDecimal MathFloat(float number,int scaleMultiple) {
        return new BigDecimal(number + "").setScale(scaleMultiple, BigDecimal.ROUND_HALF_UP);
    }
}
