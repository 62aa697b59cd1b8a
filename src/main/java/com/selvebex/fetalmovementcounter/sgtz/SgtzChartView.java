/*
 * Draws a scrollable-width growth chart for a baby's height or weight. The chart has a tinted
 * title band, a dashed grid with age labels along x and value labels along y, and three dashed
 * reference curves taken from per-gender tables. The user's measurements are drawn as a white
 * polyline with ringed dots. init must be called first: it sets the data, the type and every
 * density-scaled size. After that, onMeasure fixes the height and setType rescales the rows to it.
 * onDraw runs the draw steps in a fixed order on one shared Paint, so each step resets the paint
 * state it depends on. A worker thread decodes the arrow bitmap, and a Handler on the constructing
 * thread redraws once it is ready.
 */
package com.selvebex.fetalmovementcounter.sgtz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.selvebex.fetalmovementcounter.R;
import com.selvebex.fetalmovementcounter.data.SgtzData;
import com.selvebex.fetalmovementcounter.settings.UserConfig;
import com.selvebex.fetalmovementcounter.util.CommonUtil;

import java.util.ArrayList;

public class SgtzChartView extends View {
    private Paint paint;
    private Context m_context;

    /**
     * Values for m_type. Any other value leaves the y rows unset and draws no y axis, reference
     * curves or data points.
     */
    public static final  int SGTZ_TYPE_WEIGHT = 702611;
    public static final  int SGTZ_TYPE_HEIGHT = 702612;


    private float m_DashWidth;
    private float m_LineDashWidth;
    private Bitmap bottomTvArrow;


    private float m_titleHeight;
    private float m_popCornerWidth;
    private float m_popTvLeftPadding;
    private float m_titleTvSize;
    private float m_YaxisTvSize;
    private float m_XaxisTvSize;
    private float m_XaxisTvTopMargin;
    private float m_YaxisWidth;
    private float m_YaxisTvPadding;
    private float m_XaxisHeight;
    /**
     * Width passed to init. Used to size columns and to center the title and arrow; it is not the
     * chart width.
     */
    private float m_screenWidth;
    /**
     * Full view height: 475dp from init until onMeasure replaces it with the measured height.
     */
    private float m_totleHeight;
    /**
     * Chart width spanning m_XaxisColumns columns, which is wider than m_screenWidth. It is also
     * returned as the measured width.
     */
    private float m_totleWidth;
    /**
     * Number of y rows: one fewer than the labels plus a half row above the top label, e.g. 9
     * height labels give 8.5 rows.
     */
    private float m_YaxisColumns;
    private float m_YaxisColumnHeight;
    private float m_XaxisColumnWidth;
    private float m_XaxisColumns;
    private float m_radiusS,m_radiusM,m_radiusB;

    /**
     * Value ranges mapped onto the plot height. They match the y labels, so each height row is 10
     * cm and each weight row is 5 kg.
     */
    private float maxWeight=27.5f;
    private float minWeight=0;
    private float maxHeight=115;
    private float minHeight=30;

    private int clickWeightId=0;
    private int clickHeightId=0;
    private int lastClickWeightId=-2;
    private int lastClickHeightId=-2;
    /**
     * Pixels per kg and per cm. A value v is drawn at y = (max - v) * scale + m_titleHeight.
     */
    private float m_weightHeight;
    private float m_heightHeight;
    int colorWeight;
    int colorWeightLine;
    int colorHeight;
    int colorHeightLine;
    int colorCircle;
    /**
     * Screen positions of the data points from the latest drawKLine, rebuilt on every draw and
     * read by isInCircle.
     */
    private ArrayList<SgtzPointF> pointFs;
    ArrayList<SgtzData> m_Datas = new ArrayList<>();
    private int m_type = SGTZ_TYPE_HEIGHT;
    public SgtzChartView(Context context) {
        super(context);
        m_context=context;
        initPaint();
    }

    public SgtzChartView(Context context,AttributeSet attrs) {
        super(context,attrs);
        m_context=context;
        initPaint();
    }

    public SgtzChartView(Context context,AttributeSet attrs,int deStyle) {
        super(context, attrs, deStyle);
        m_context=context;
        initPaint();
    }

    /**
     * Created during field initialization, before the constructor body calls initPaint, so the
     * worker thread always finds it. Any message simply triggers a redraw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };

    /**
     * Decodes the arrow off the UI thread and posts back to the handler, so drawBottomTv skips the
     * arrow until a later redraw. It also sets the fixed colors and loads the asset font into the
     * shared Paint.
     */
    private void initPaint() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                bottomTvArrow = BitmapFactory.decodeResource(getResources(), R.drawable.sgtz_chart_bottom_arrow);
                handler.sendEmptyMessage(2);
            }
        }).start();
        colorWeight=Color.parseColor("#35d2c1");
        colorWeightLine=Color.parseColor("#90e6dd");
        colorHeight=Color.parseColor("#b8a9ff");
        colorHeightLine=Color.parseColor("#d8d0ff");
        colorCircle=Color.parseColor("#FDCAAD");

        paint=new Paint();
        Typeface genericTypeFace = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), "fonts/generic.ttf");
        paint.setTypeface(genericTypeFace);
        paint.setAntiAlias(true);
    }

    /**
     * Switches between height and weight. The row count and scales are recomputed from the current
     * m_totleHeight, so it is also safe to call after the height changes.
     */
    public void setType(int type) {
        m_type = type;
        switch (m_type) {
            case SGTZ_TYPE_WEIGHT:
                m_YaxisColumns = weight_strings.length - 1 + 0.5f;
                break;
            case SGTZ_TYPE_HEIGHT:
                m_YaxisColumns = height_strings.length - 1 + 0.5f;
                break;
        }
        // Example: a 475dp-high view has 475 - 38 - 46.67 = 390.33dp of plot area. As weight that
        // is 5.5 rows of about 70.97dp, or about 14.19dp per kg.
        m_YaxisColumnHeight = (m_totleHeight - m_XaxisHeight - m_titleHeight) / m_YaxisColumns;
        m_weightHeight = m_YaxisColumnHeight * m_YaxisColumns / (maxWeight - minWeight);
        m_heightHeight = m_YaxisColumnHeight * m_YaxisColumns / (maxHeight - minHeight);
        invalidate();
    }

    /**
     * Must run before the first draw. Every size is density-scaled from dp, and the row height
     * uses the current height, or 475dp when the view has no height yet. requestLayout makes
     * onMeasure pick up the new chart width.
     */
    public void init(int totleWidth,float density,int type,ArrayList<SgtzData> datas){
        m_screenWidth = totleWidth;
        m_Datas = datas;
        m_type=type;
        m_titleHeight=46.67f*density;
        m_titleTvSize=14.0f*density;
        m_YaxisTvSize=10.67f*density;
        m_XaxisTvSize=9.0f*density;
        m_YaxisWidth=30.0f*density;
        m_XaxisHeight=38.0f*density;
        m_XaxisTvTopMargin=7.0f*density;
        m_radiusS = 5.0f*density;
        m_radiusM = 6.5f*density;
        m_radiusB = 7.5f*density;
        m_DashWidth = 10.0f*density;
        m_LineDashWidth = 2.0f*density;
        m_popCornerWidth=10.0f*density;
        m_popTvLeftPadding=1.0f*density;
        m_YaxisTvPadding=3.0f*density;
        //计算图标高度
        m_totleHeight=getHeight()==0?475.0f*density:getHeight();
        // Example: with a 360dp screen width, each column is (360 - 30) / 4.5 = 73.33dp. The 16
        // columns make the chart 1173.3dp wide.
        m_XaxisColumns=x_axisString.length+1.0f;//x轴格数
        //控件宽度，平均分成4.5格
        m_XaxisColumnWidth=(m_screenWidth-m_YaxisWidth)/4.5f;
        //计算图标宽度
        m_totleWidth=m_XaxisColumns*m_XaxisColumnWidth;

        switch (m_type){
            case SGTZ_TYPE_WEIGHT:
                m_YaxisColumns=weight_strings.length-1+0.5f;
                break;
            case SGTZ_TYPE_HEIGHT:
                m_YaxisColumns=height_strings.length-1+0.5f;
                break;
        }
        m_YaxisColumnHeight=(m_totleHeight-m_XaxisHeight-m_titleHeight)/m_YaxisColumns;
        m_weightHeight=m_YaxisColumnHeight * m_YaxisColumns / (maxWeight - minWeight);
        m_heightHeight=m_YaxisColumnHeight * m_YaxisColumns / (maxHeight - minHeight);
        invalidate();
        super.requestLayout();
    }


    @Override
    public void onDraw(Canvas canvas){
        canvas.drawColor(Color.TRANSPARENT);
        drawFrame(canvas);
    }

    /**
     * The title fills the background first, so it must stay first. Curves and data are drawn last
     * so they lie over the grid.
     */
    private void drawFrame(Canvas canvas){
        drawTitle(canvas);
        drawX_axis(canvas);
        drawY_axis(canvas);
        drawBottomTv(canvas);

        drawStandardKLine(canvas);
        drawKLine(canvas);

    }

    private void drawTitle(Canvas canvas){
        String title="身高曲线图 (单位:cm)";
        switch (m_type){
            case SGTZ_TYPE_WEIGHT:
                title="体重曲线图 (单位:kg)";
                paint.setColor(colorWeight);//设置绿色
                break;
            case SGTZ_TYPE_HEIGHT:
                title="身高曲线图 (单位:cm)";
                paint.setColor(colorHeight);//设置紫色
                break;
        }


        // Fills the whole chart with the type color as background before any grid is drawn. The
        // paint still has the last draw's dashed stroke, so it is made a plain fill first.
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        canvas.drawRect(0,0,m_totleWidth,m_totleHeight,paint);
        paint.setColor(Color.WHITE);//设置白色
        paint.setStrokeWidth(2);
        paint.setTextSize(m_titleTvSize);
        float tW = CommonUtil.GetTextWidth1(title,m_titleTvSize);
        // Centered on the screen width, not on the chart width, with the baseline at half the
        // title band.
        canvas.drawText(title,m_screenWidth/2-tW/2,m_titleHeight/2,paint);

    }

    /**
     * Draws the x axis with whatever paint state the title left: white, no dash. Then it draws one
     * dashed vertical line per age label; column 0 is left for age zero at the y axis.
     */
    private void drawX_axis(Canvas canvas){
        int mColorLine=Color.WHITE;
        switch (m_type){
            case SGTZ_TYPE_WEIGHT:
                mColorLine=colorWeightLine;
                break;
            case SGTZ_TYPE_HEIGHT:
                mColorLine=colorHeightLine;
                break;

        }

        //x轴
        canvas.drawLine(m_YaxisWidth,m_totleHeight-m_XaxisHeight,m_totleWidth,m_totleHeight-m_XaxisHeight,paint);
        for(int i=0;i<x_axisString.length;i++){
            Path path=new Path();
            path.moveTo(m_YaxisWidth+m_XaxisColumnWidth*(i+1),m_titleHeight);
            path.lineTo(m_YaxisWidth+m_XaxisColumnWidth*(i+1),m_totleHeight-m_XaxisHeight);
            paint.setStyle(Paint.Style.STROKE);
            PathEffect effects = new DashPathEffect(new float[]{m_LineDashWidth*5, m_LineDashWidth},1);
            paint.setStrokeWidth(2);
            paint.setPathEffect(effects);
            paint.setColor(mColorLine);
            canvas.drawPath(path, paint);
            //x刻度文字
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(m_XaxisTvSize);
            paint.setColor(Color.WHITE);
            // Label i is centered on vertical line i+1, where points for its age are plotted, with
            // its baseline one margin plus one font height below the axis.
            canvas.drawText(x_axisString[i],m_YaxisWidth+m_XaxisColumnWidth*(i+1)-CommonUtil.GetTextWidth1(x_axisString[i],m_XaxisTvSize)/2,m_totleHeight-m_XaxisHeight+m_XaxisTvTopMargin+CommonUtil.getFontHeight1(m_XaxisTvSize),paint);

        }

    }

    /**
     * Each label i sits on a horizontal line at m_titleHeight + rowHeight * (i + 0.5). The final
     * label lands on the x axis itself.
     */
    private void drawY_axis(Canvas canvas){

        int mColorLine=Color.WHITE;
        String[] y_axisText=null;
        switch (m_type){
            case SGTZ_TYPE_WEIGHT:
                y_axisText=weight_strings;
                mColorLine=colorWeightLine;
                break;
            case SGTZ_TYPE_HEIGHT:
                y_axisText=height_strings;
                mColorLine=colorHeightLine;
                break;

        }

        if(y_axisText!=null) {
            //y轴
            canvas.drawLine(m_YaxisWidth, m_titleHeight, m_YaxisWidth, m_totleHeight - m_XaxisHeight, paint);

            for (int i = 0; i < y_axisText.length; i++) {
                // The bottom label's line would coincide with the x axis, so no grid line is drawn
                // for it.
                if(i!=y_axisText.length-1) {
                    Path path = new Path();
                    path.moveTo(m_YaxisWidth, (float)(m_titleHeight+m_YaxisColumnHeight * (i + 0.5)));
                    path.lineTo(m_totleWidth, (float)(m_titleHeight+m_YaxisColumnHeight * (i + 0.5)));
                    paint.setStyle(Paint.Style.STROKE);
                    PathEffect effects = new DashPathEffect(new float[]{m_LineDashWidth * 5, m_LineDashWidth}, 1);
                    paint.setStrokeWidth(2);
                    paint.setPathEffect(effects);
                    paint.setColor(mColorLine);
                    canvas.drawPath(path, paint);
                }
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(m_YaxisTvSize);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(y_axisText[i],
                        m_YaxisWidth - m_YaxisTvPadding,
                        (float)(m_titleHeight+m_YaxisColumnHeight * (i + 0.5)), paint);
                // Restored because the other text draws compute their own left offset from a
                // measured width.
                paint.setTextAlign(Paint.Align.LEFT);
            }

        }
    }

    /**
     * Centered on the screen width and placed one margin plus two font heights below the axis,
     * under the x labels.
     */
    private void drawBottomTv(Canvas canvas){

        if(bottomTvArrow!=null){
            canvas.drawBitmap(bottomTvArrow, m_screenWidth/ 2- bottomTvArrow.getWidth() / 2, m_totleHeight - m_XaxisHeight + m_XaxisTvTopMargin + 2*CommonUtil.getFontHeight1(m_XaxisTvSize),paint);
        }
    }
    //默认值数组
    public static final int[] x_axis = new int[]{1,2,3,4,5,6,8,10,12,15,18,21,24,30,36};
    /**
     * Label i is drawn on vertical line i + 1. Its month value is x_axis[i].
     */
    public static final String[] x_axisString = new String[]{"1个月","2个月","3个月","4个月","5个月","6个月","8个月","10个月","1岁","1岁3月","1岁6月","1岁9月","2岁","2岁6月","3岁"};

    /**
     * Sixteen rows, one per age in defaultValues_index. Columns 0 to 2 are the three height curves
     * and columns 3 to 5 are the three weight curves.
     */
    public static final float[][] defaultValuesGirl =new float[][]{
            new float[]{46.5f,49.9f,53.3f,2.6f,3.4f,4.1f},
            new float[]{49.9f,53.9f,57.9f,3.3f,4.4f,5.4f},
            new float[]{53.2f,57.6f,61.9f,4.2f,5.4f,6.6f},
            new float[]{56.3f,60.7f,65.1f,4.9f,6.3f,7.7f},
            new float[]{58.8f,63.3f,67.7f,5.5f,7.1f,8.6f},
            new float[]{60.8f,65.3f,69.8f,5.9f,7.6f,9.2f},
            new float[]{62.3f,66.9f,71.5f,6.3f,8.0f,9.7f},
            new float[]{64.8f,69.8f,74.7f,6.8f,8.7f,10.5f},
            new float[]{67.3f,72.5f,77.7f,7.2f,9.2f,11.2f},
            new float[]{69.7f,75.1f,80.5f,7.6f,9.7f,11.7f},
            new float[]{72.9f,78.6f,84.3f,8.1f,10.3f,12.5f},
            new float[]{75.6f,81.7f,87.7f,8.6f,11.0f,13.3f},
            new float[]{78.1f,84.6f,91.1f,9.2f,11.7f,14.1f},
            new float[]{80.5f,87.4f,94.3f,9.6f,12.3f,14.9f},
            new float[]{84.8f,92.3f,99.8f,10.5f,13.5f,16.4f},
            new float[]{88.9f,96.5f,104.1f,11.4f,14.6f,17.8f}
    };

    public static final float[][] defaultValuesBoy =new float[][]{
            new float[]{47.0f,50.6f,54.1f,2.6f,3.4f,4.2f},
            new float[]{50.8f,55.0f,59.1f,3.5f,4.6f,5.7f},
            new float[]{54.4f,58.9f,63.4f,4.5f,5.9f,7.2f},
            new float[]{57.5f,62.1f,66.6f,5.3f,6.9f,8.4f},
            new float[]{60.1f,64.7f,69.3f,5.9f,7.6f,9.3f},
            new float[]{62.1f,66.8f,71.5f,6.4f,8.2f,10.0f},
            new float[]{63.7f,68.5f,73.3f,6.7f,8.6f,10.5f},
            new float[]{66.3f,71.3f,76.3f,7.2f,9.3f,11.3f},
            new float[]{68.9f,74.1f,79.3f,7.7f,9.9f,12.0f},
            new float[]{71.2f,76.7f,82.1f,8.1f,10.3f,12.5f},
            new float[]{74.0f,79.9f,85.8f,8.6f,11.0f,13.3f},
            new float[]{76.6f,82.9f,89.1f,9.1f,11.6f,14.1f},
            new float[]{79.1f,85.8f,92.4f,9.6f,12.3f,14.9f},
            new float[]{81.6f,88.7f,95.8f,10.1f,12.9f,15.7f},
            new float[]{85.9f,93.5f,101.0f,11.0f,14.1f,17.1f},
            new float[]{90.0f,97.7f,105.3f,11.8f,15.1f,18.4f}
    };


    /**
     * Age in months of each table row, with row 0 at age zero. Row i is plotted on column i, e.g.
     * row 12 is 21 months on the "1岁9月" line.
     */
    public static final int[] defaultValues_index = new int[]{0,1,2,3,4,5,6,8,10,12,15,18,21,24,30,36};


    //身高
    private String[] height_strings=new String[]{"110","100","90","80","70","60","50","40","30"};
    /**
     * Top to bottom. It must stay consistent with maxWeight and minWeight, and height_strings with
     * maxHeight and minHeight, or points will not line up with labels.
     */
    private String[] weight_strings=new String[]{"25","20","15","10","5","0"};

    /**
     * Draws the three reference curves, picking table columns by type. If the gender is neither 1
     * nor 2, no curves are drawn.
     */
    public void drawStandardKLine(Canvas canvas){

        float[][] defaultValues=null;
        switch (UserConfig.getUserData().getGenderBaby()){
            case 1:
                defaultValues=defaultValuesBoy;
                break;
            case 2:
                defaultValues=defaultValuesGirl;
                break;
        }

        if(defaultValues!=null) {
            for (int curve = 0; curve < 3; curve++) {
                Path path = new Path();
                if (curve == 1) {
                    // An eight-digit color, parsed as alpha then RGB, so the middle curve is drawn
                    // translucent.
                    paint.setColor(  Color.parseColor("#cce3eb10"));//设置浅黄色
                }else{
                    paint.setColor(Color.WHITE);             //设置白色
                }
                for (int i = 0; i < defaultValues.length; i++) {
                    float valueH=0;
                    float value;
                    switch (m_type) {
                        case SGTZ_TYPE_WEIGHT:
                            value=defaultValues[i][curve+3];
                            valueH = (maxWeight-value)*m_weightHeight+m_titleHeight;
                            break;
                        case SGTZ_TYPE_HEIGHT:
                            value=defaultValues[i][curve];
                            valueH = (maxHeight-value)*m_heightHeight + m_titleHeight;
                            break;
                    }
                    // Example: weight row 0, middle curve 3.4 kg, plots at x = m_YaxisWidth and y
                    // = (27.5 - 3.4) * m_weightHeight + m_titleHeight.
                    PointF pointF = new PointF(m_XaxisColumnWidth * i+m_YaxisWidth, valueH);
                    if (pointF != null) {
                        if (i == 0) {
                            path.moveTo(pointF.x, pointF.y);
                        } else if (i != defaultValues.length - 1) {
                            path.lineTo(pointF.x, pointF.y);
                        } else {
                            path.lineTo(pointF.x, pointF.y);
                        }
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                // Equal dash and gap lengths, which are longer than the grid's dashes so the
                // curves stand apart from the grid.
                PathEffect effects = new DashPathEffect(new float[]{m_DashWidth, m_DashWidth}, 1);
                paint.setStrokeWidth(2);
                paint.setPathEffect(effects);
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Maps a measurement's date to an x position using the baby's age at that date. The x axis is
     * piecewise. Columns 0 to 6 are one month each, then 2 months up to a year, 3 months up to two
     * years, and 6 months beyond that. result[2] is parsed as the age in days, and a non-numeric
     * value throws NumberFormatException. ymd holds years, months and days.
     */
    private float getKlineX(SgtzData sgtzData){
        String birthdayString=UserConfig.getUserData().getBirthDayBabyString();
        long birthdayL=CommonUtil.StringTime2LongTime("yyyy-MM-dd",birthdayString);
        String[] result = CommonUtil.getAgeInfo(sgtzData.getTime(),birthdayL);
        //年龄的年月日
        Integer[] ymd=CommonUtil.getAgeInYearMonthDay(birthdayString,sgtzData.getTime());
        float X_INC=0;
        float width=0;
        int month = 0;
        int day=0;

        // Example: 2 months 15 days gives month 2 and 15 days at column width / 30 each, so x is
        // 2.5 columns right of the y axis.
        if(Integer.valueOf(result[2])<=180){
            X_INC = m_XaxisColumnWidth / 30.0f;
            month=ymd[1];
            day=ymd[2];
        }else if(180<Integer.valueOf(result[2]) && Integer.valueOf(result[2])<=365){
            X_INC = m_XaxisColumnWidth / 60.0f;
            //6个月之后每格2个月
            month=6+ new Double(Math.ceil((ymd[0]*12 + ymd[1] -6)/2)).intValue()+0;
            day=Integer.valueOf(result[2]) - 180 ;
            day -= new Double(Math.ceil((ymd[0]*12 + ymd[1] -6)/2 -0)).intValue()*60;
        }else if(365<Integer.valueOf(result[2])  && Integer.valueOf(result[2])<=730){
            X_INC = m_XaxisColumnWidth / 90.0f;
            //1岁之后每格3个月
            month=9+ new Double(Math.ceil((ymd[0]*12 + ymd[1] -12)/3)).intValue()+0;
            day=Integer.valueOf(result[2])- 365;
            day -= new Double(Math.ceil((ymd[0]*12 + ymd[1] -12)/3)).intValue()*(30*3)+0;
        }else if(704<Integer.valueOf(result[2])){
            X_INC = m_XaxisColumnWidth / 180.0f;
            month=13+ new Double(Math.ceil((ymd[0]*12 + ymd[1] -24)/6)).intValue() + 0;
            day=Integer.valueOf(result[2]) - 730;
            day -= new Double(Math.ceil((ymd[0]*12 + ymd[1] -24)/6)).intValue()*180 + 0;
        }
        width=m_YaxisWidth+m_XaxisColumnWidth*month+day*X_INC;
        return width;
    }

    /**
     * Points are joined in list order, not x order, so the data should be sorted by date for a
     * left-to-right line. Each point is drawn as a white disc with a smaller colored disc on top.
     */
    public void drawKLine(Canvas canvas){

        pointFs=new ArrayList<>();
        if(m_Datas==null||m_Datas.isEmpty()){return;}
        for(int i=0;i<m_Datas.size();i++){
            SgtzData data=m_Datas.get(i);
            float x=getKlineX(data);
            float value = 0;
            SgtzPointF pointF=null;
            float valueH = 0;
            float valueN = 0;
            switch (m_type){
                case SGTZ_TYPE_WEIGHT:
                value=data.getWeight();
                valueH = (maxWeight-value )*m_weightHeight+m_titleHeight;
                // The next point's y is needed now because the segment to it is drawn while
                // handling this point. The last point has no segment.
                if(i!=m_Datas.size()-1) {
                    valueN = (maxWeight - m_Datas.get(i + 1).getWeight()) * m_weightHeight + m_titleHeight;
                }
                pointF=new SgtzPointF(x,valueH,data);
                break;
                case SGTZ_TYPE_HEIGHT:
                    value=data.getHeight();
                    valueH = (maxHeight-value )*m_heightHeight+m_titleHeight;
                    if(i!=m_Datas.size()-1) {
                        valueN = (maxHeight - m_Datas.get(i + 1).getHeight()) * m_heightHeight + m_titleHeight;
                    }
                    pointF=new SgtzPointF(x,valueH,data);
                    break;
            }
            if(pointF!=null) {
                pointFs.add(pointF);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                // The segment is drawn before the next point's dots, so those dots cover the
                // segment's end.
                if(i!=m_Datas.size()-1) {
                    canvas.drawLine(pointF.x, pointF.y, getKlineX(m_Datas.get(i + 1)), valueN, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(2);
                canvas.drawCircle(pointF.x, pointF.y, m_radiusM, paint);
                paint.setColor(colorCircle);
                canvas.drawCircle(pointF.x, pointF.y, m_radiusS, paint);
            }
        }
    }

    /**
     * The width always comes from m_totleWidth and the height from the spec. setType then rescales
     * the rows to the measured height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height= (int) measureHeight( heightMeasureSpec);
        int width= (int) measureWidth( widthMeasureSpec);
        setMeasuredDimension(width, height);
        // The row height and value scale follow the measured height.
        setType(m_type);
    }

    private float measureHeight(int measureSpec)
    {
        float result = 0;

        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY)// 判断测量类型
        {
            result  = specSize;
        }
        else if (specMode == View.MeasureSpec.AT_MOST)
        {

            result = m_totleHeight > specSize ? specSize : m_totleHeight;
        }
        // The result is the spec size in every mode. It is stored so that the rows and scales
        // follow it.
        result = specSize;
        m_totleHeight=result;
        return result;
    }

    private float measureWidth(int measureSpec)
    {
        float result = 0;

        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.AT_MOST)// 判断测量类型
        {
            result=specSize;
        }
        else if (specMode == View.MeasureSpec.EXACTLY)// 判断测量类型
        {
            result  = specSize;
        }
        // The chart width from init is returned whatever the spec is; it is 0 before init has run.
        return m_totleWidth;
    }

    /**
     * Hit test on the last drawn points. It returns the index of the first point within m_radiusB
     * + 20 px of (x, y), or -1 when none matches or nothing has been drawn.
     */
    private int isInCircle(float x, float y) {
        // 判断圆心到点（x,y）的距离是否在半径为r的圆内
        if(pointFs==null||pointFs.isEmpty()){return -1;}
        for(int i=0;i<pointFs.size();i++){
            float centerX=pointFs.get(i).x;
            float centerY=pointFs.get(i).y;
            double len=Math.sqrt((centerX - x) * (centerX - x) + (centerY - y)*(centerY-y));
            if(len<=m_radiusB+20){
                return i;
            }
        }
        return -1;
    }
    /**
     * Keeps a drawn point's position together with the measurement it came from, so a hit index
     * from isInCircle leads back to the data.
     */
    private class SgtzPointF {
        public float x;
        public float y;
        public SgtzData sgtzData;

        public SgtzPointF() {}
        public SgtzPointF(float x, float y,SgtzData sgtzData) {
            this.x=x;
            this.y=y;
            this.sgtzData=sgtzData;
        }


        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public SgtzData getSgtzData() {
            return sgtzData;
        }

        public void setSgtzData(SgtzData sgtzData) {
            this.sgtzData = sgtzData;
        }
    }


}
