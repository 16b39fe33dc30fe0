/*
 * Lays out recommended search keywords as rows of views inside the given container, wrapping at
 * the screen width. setData stores the keywords and builds one pre-measured RecommendTextView for
 * each. sort then packs the views into horizontal rows, filling gaps with later keywords that fit,
 * and adds at most four rows to the container. Tapping a keyword passes its text to the registered
 * OnKeywordClickListener.
 */
package cloud.renbevo.free.music.player.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.greendao.entity.RecommendKeywordInfo;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.view.RecommendTextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongConstant")
public class RecommendFlowLayout {
  Activity activity;
  OnKeywordClickListener onBtnClickListener;
  /**
   * Horizontal margin on each side of every keyword view and row; row width counts both sides, so
   * each view costs 2 * margin.
   */
  public static final int margin = CommonUtils.dp2Px(8);
  LinearLayout container;
  private List<RecommendKeywordInfo> recommendKeywords = new ArrayList<>();
  private List<RecommendTextView> recommendViews = new ArrayList<>();

  public interface OnKeywordClickListener {
    void onBtnClick(String key);
  }

  public RecommendFlowLayout(Activity activity, LinearLayout container){
    this.activity = activity;
    this.container = container;
  }

  /**
   * Keeps the list reference and rebuilds the views at once; sort must be called afterwards to put
   * them on screen.
   */
  public void setData(List<RecommendKeywordInfo> recommendInfos) {
    this.recommendKeywords = recommendInfos;
    setRecommendTextViewListData();
  }

  public void setOnBtnCLickListener(OnKeywordClickListener onBtnClickListener) {
    this.onBtnClickListener = onBtnClickListener;
  }

  public void setRecommendTextViewListData() {
    recommendViews.clear();
    for (int i = 0; i < recommendKeywords.size(); i++) {
      // Inflated with no parent, so the layout's own root params are not applied; sort supplies
      // its params when adding the view.
      final RecommendTextView recommendTextView = (RecommendTextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_text, null);
      recommendTextView.setText(recommendKeywords.get(i).getKeyName());
      recommendTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onBtnClickListener != null) {
            // Reads the view's text at click time; the event is logged only when a listener is
            // set.
            onBtnClickListener.onBtnClick(recommendTextView.getText().toString());
            FlurryAgent.logEvent("Search-点击搜索热门关键字");
          }
        }
      });

      // Measured with UNSPECIFIED specs so that getMeasuredWidth gives each view's natural width
      // before it is attached, which sort relies on.
      recommendTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      recommendViews.add(recommendTextView);
    }
  }

  /**
   * Rebuilds the rows from scratch. Each row takes the earliest unplaced view, even one wider than
   * the screen when the row is empty. When the next view does not fit, the first later unplaced
   * view that fits goes in instead, and the row closes when none fits. Example with usable width
   * 500, 2 * margin 20 and widths 200, 300, 100: row one takes 200 (220), skips 300 (540 > 500),
   * takes 100 (340) and closes; row two takes 300 and is added once all are placed.
   */
  public void sort() {
    container.removeAllViews();
    //屏幕宽度
    int screenWidth = activity.getWindow().getWindowManager()
        .getDefaultDisplay().getWidth() - CommonUtils.dp2Px(20);
    // Usable width is the display width less 20 dp. Every child shares these params, which put
    // margin on both sides.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(margin, 0, margin, 0);

    //已经添加的字符串数量
    int currentViewNum = 0;
    int closestPosition = 0; // 尝试添加到当前行时，closestPosition + 1 = 下一次开始扫描的位置。
    // One more than the number of rows attached; rows are attached only while it is at most 4, so
    // the container gets four rows at most.
    int totalLine  = 1;
    int parentViewWidth;
    // Runs until every view is marked added; views assigned to rows past the fourth are marked,
    // but their rows are never attached.
    while (currentViewNum <= recommendViews.size() - 1) {
      LinearLayout parentView = new LinearLayout(activity);
      parentView.setOrientation(LinearLayout.HORIZONTAL);
      parentView.setClipChildren(false);
      parentView.setLayoutParams(new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      parentView.setPadding(margin, CommonUtils.dp2Px(8), margin, 0);
      parentViewWidth = 0;
      //把字符串填充到每个块
      while (true) {
        // Once all views are placed, the current row is attached if the limit allows and the scan
        // below finds nothing and returns; past the limit the inner loop breaks and the outer loop
        // ends.
        if (currentViewNum > recommendViews.size() - 1){
          if (totalLine > 4) { break; }
          container.addView(parentView);
          totalLine++;
        }
        //  找到尚未添加到视图的下一个TextView
        RecommendTextView nextTextView = null;
        // Every view before closestPosition is already added, so the scan can start there.
        for (int i = closestPosition; i < recommendViews.size(); i++) {
          if (!recommendViews.get(i).added) { // added为true表示该项目已经添加到视图
            nextTextView = recommendViews.get(i);
            closestPosition = i;
            break;
          }
        }

        // Null only when every view is added.
        if (nextTextView == null) { return; }

        // 当前行尚未超出屏幕宽度
        if (parentViewWidth == 0 || nextTextView.getMeasuredWidth() + parentViewWidth + 2 * margin <= screenWidth) {
          // An empty row takes the view whatever its width; without that, an over-wide keyword
          // would never fit anywhere and rows would keep closing empty.
          parentView.addView(nextTextView, layoutParams);
          recommendViews.get(closestPosition).added = true;
          // Each view adds its width plus 2 * margin, matching the check above.
          parentViewWidth += recommendViews.get(closestPosition).getMeasuredWidth() + 2 * margin;
          currentViewNum++; // 继续下一项
          closestPosition++;
          continue;
        }

        // 当前行即将超出屏幕宽度
        boolean placedLaterItem = false;
        // Looks past the view that did not fit for the first unplaced one that does;
        // closestPosition is not moved, so the skipped view still leads the next attempt.
        for (int j = closestPosition; j < recommendViews.size(); j++) {
          RecommendTextView candidate = recommendViews.get(j);
          int requiredWidth = candidate.getMeasuredWidth() + parentViewWidth + 2 * margin;
          if (candidate.added || requiredWidth > screenWidth) { continue; }

          placedLaterItem = true;
          recommendViews.get(j).added = true;
          parentView.addView(recommendViews.get(j), layoutParams);
          parentViewWidth += recommendViews.get(j).getMeasuredWidth() + 2 * margin;
          currentViewNum++; // 继续下一项
          break;
        }

        // Nothing fits: the row closes, is attached only within the four-row limit, and the outer
        // loop starts a new row.
        if (!placedLaterItem) {
          // 下个view长度放不下,换行
          if (totalLine <= 4) {
            container.addView(parentView);
            totalLine++;
          }
          break;
        }


      }

    }
  }
}
