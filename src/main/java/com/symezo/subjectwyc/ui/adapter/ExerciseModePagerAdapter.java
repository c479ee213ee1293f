/*
 * Shows a list of exam questions one per ViewPager page, lets the user answer each, then scores
 * and stores the answer. instantiateItem inflates a page, tags it with its question and calls
 * bindQuestion, which lays out the option rows by question type, loads a video or image, restores
 * pending multi-choice picks and attaches listeners. A pick on a judge or single-choice question,
 * or the submit button on a multi-choice one, leads to recordAnswer. recordAnswer builds the
 * user's letters from the checkboxes, saves an exercise record and, when wrong, a mistake record,
 * recolors the options through refreshOptions and updateOption, and posts the old and new result
 * on RxBus. The mode and answered state are read while binding and coloring, so setMode and
 * markDataChanged make already built pages rebuild through getItemPosition.
 */
package com.symezo.subjectwyc.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.symezo.subjectwyc.DriverExamOneApplication;
import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.ChannelConfig;
import com.symezo.subjectwyc.database.entity.ExamQuestions;
import com.symezo.subjectwyc.database.entity.ExerciseRecord;
import com.symezo.subjectwyc.database.entity.MistakeRecord;
import com.symezo.subjectwyc.entity.AnswerStates;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.event.RxBus;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.ui.widget.common.CommonToast;
import com.symezo.subjectwyc.util.AppInfo;
import com.symezo.subjectwyc.util.ResourceUtils;
import com.symezo.subjectwyc.util.SpeechUtils;
import com.symezo.subjectwyc.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no view cache: every page gets a freshly inflated view and its own ViewHolder, and that
 * holder lives on only inside the listeners bindQuestion attaches. The adapter writes type,
 * answered flag, selected options and record back into the ExamQuestions objects it was given.
 */
public class ExerciseModePagerAdapter extends PagerAdapter {

    /**
     * A page's position is its index here, and for the mistake and collection sources
     * getItemPosition finds a page again by calling indexOf with the question stored as the page's
     * tag, so this list must keep the objects the pages were built from.
     */
    private List<ExamQuestions> questions;

    /**
     * Used to inflate pages, resolve colors and show toasts, and passed to the AppInfo helpers for
     * titles, video URIs and image display.
     */
    private Context context;

    /**
     * 模式: 为 1 时直接显示答案
     */
    private int mode;

    /**
     * Starts false, so an ordinary notifyDataSetChanged falls through to the source-based
     * positions in getItemPosition.
     */
    private boolean refreshPending = false;
    /**
     * Page objects already sent to rebuild in the current refresh, matched with contains; emptied
     * at each refresh request.
     */
    private List<Object> refreshedViews;
    /**
     * Only the literals "mistake" and "collection" change position handling; any other value,
     * including null, falls back to the default, which keeps pages where they are.
     */
    private String source;
    /**
     * Chapter override used by recordAnswer for both the exercise record and the mistake record,
     * so the two rows saved for one wrong answer carry the same chapter.
     */
    private int chapterId;

    /**
     * The list is kept by reference, not copied, and may be null; getCount then reports zero
     * pages, so none is built.
     */
    public ExerciseModePagerAdapter(Context context, List<ExamQuestions> questions, int mode, String source, int chapterId) {
        this.context = context;
        this.questions = questions;
        this.mode = mode;
        refreshedViews = new ArrayList<>();
        this.source = source;
        this.chapterId = chapterId;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the page View that instantiateItem added and returned, which is why
        // it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // This count is also the target that the refresh counter in getItemPosition must reach
        // before refreshPending clears.
        return questions == null ? 0 : questions.size();
    }

    /**
     * While refreshPending is set, each page object is reported as POSITION_NONE once, so ViewPager
     * destroys and rebuilds it. The flag clears only after as many distinct objects as there are
     * questions have been seen. Until then, every object not yet in refreshedViews is rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        // Worked case: with 10 questions and 3 live pages, one refresh lists 3 objects and the
        // flag stays set; the pages built in their place are new objects, so the next
        // notifyDataSetChanged rebuilds them too.
        if (refreshPending && !refreshedViews.contains(object)) {
            refreshedViews.add(object);
            if (refreshedViews.size() == getCount()) {
                refreshPending = false;
            }
            return POSITION_NONE;
        }

        // For these sources, a page whose question (its tag) is found in questions keeps that
        // question's index in the list. Anything not found gets POSITION_NONE.
        if ("mistake".equals(source) || "collection".equals(source)) {
            //错题和收藏列表按数据中的位置返回
            int index = questions.indexOf(((View) object).getTag());
            // A question no longer in the list gives -1, so its page is destroyed rather than kept
            // at a stale index.
            if (index >= 0) {
                return index;
            }
            return POSITION_NONE;
        }

        // The PagerAdapter default is POSITION_UNCHANGED, so for other sources pages keep their
        // content until a refresh is requested.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null entry still gets a page, but it shows the layout's defaults with no listeners
        // attached.
        ExamQuestions q = questions.get(position);

        // Inflated without a parent so it can be added to the container below; the tag set next is
        // what getItemPosition searches for in mistake and collection lists.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_exercise_mode_item, null);
        view.setTag(q);
        ViewHolder holder = createHolder(view);
        if (q != null) {
            bindQuestion(q, holder, position);
        }
        // The returned View is the key object later passed to destroyItem, getItemPosition and
        // isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The flag must be set and refreshedViews cleared before notifyDataSetChanged. ViewPager calls
     * getItemPosition during that call, and the rebuilt pages must pick up the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        refreshPending = true;
        // Clearing restarts the count toward getCount, so pages already rebuilt in an earlier
        // refresh are rebuilt again.
        if (refreshedViews == null) {
            refreshedViews = new ArrayList<>();
        } else {
            refreshedViews.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Requests the same full rebuild as setMode while keeping the current mode, so every live page
     * rebinds from its question's current fields.
     */
    public void markDataChanged() {
        refreshPending = true;
        if (refreshedViews == null) {
            refreshedViews = new ArrayList<>();
        } else {
            refreshedViews.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Looks each view up once per page; option groups hide whole rows, while each check and mark
     * pair holds an option's text and its lettered badge.
     */
    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.titleText = view.findViewById(R.id.titleText);
        holder.imageView = view.findViewById(R.id.image);
        holder.videoView = view.findViewById(R.id.videoview);
        holder.optionACheck = view.findViewById(R.id.optionACheck);
        holder.optionBCheck = view.findViewById(R.id.optionBCheck);
        holder.optionCCheck = view.findViewById(R.id.optionCCheck);
        holder.optionDCheck = view.findViewById(R.id.optionDCheck);
        holder.optionECheck = view.findViewById(R.id.optionECheck);
        holder.optionFCheck = view.findViewById(R.id.optionFCheck);
        holder.optionAMark = view.findViewById(R.id.optionAMark);
        holder.optionBMark = view.findViewById(R.id.optionBMark);
        holder.optionCMark = view.findViewById(R.id.optionCMark);
        holder.optionDMark = view.findViewById(R.id.optionDMark);
        holder.optionEMark = view.findViewById(R.id.optionEMark);
        holder.optionFMark = view.findViewById(R.id.optionFMark);
        holder.groupChoices = view.findViewById(R.id.group_woptions);
        holder.groupOptionB = view.findViewById(R.id.group_option_b);
        holder.groupOptionC = view.findViewById(R.id.group_option_c);
        holder.groupOptionD = view.findViewById(R.id.group_option_d);
        holder.groupOptionE = view.findViewById(R.id.group_option_e);
        holder.groupOptionF = view.findViewById(R.id.group_option_f);
        holder.submitButton = view.findViewById(R.id.submitButton);
        holder.speakIcon = view.findViewById(R.id.favoriteIcon);
        holder.answerText = view.findViewById(R.id.explainLabel);
        holder.analysisText = view.findViewById(R.id.analysisText);
        holder.groupAnswer = view.findViewById(R.id.group_answer);
        holder.layoutRoot = view.findViewById(R.id.layoutRoot);
        return holder;
    }

    /**
     * Everything shown, from rows and media to checked state and colors, is derived from q's
     * fields and mode, which is why rebuilding a page is enough to show changed data; position is
     * only passed on to recordAnswer.
     */
    private void bindQuestion(final ExamQuestions q, final ViewHolder holder, int position) {

        //类型为空时按 0 处理
        if (q.getType() == null) {
            // The default is written back into the question, so later checks such as getType() >=
            // 1 and the listener's getType() == 2 can unbox it without null.
            q.setType(0);
        }

        // Grey means not yet submittable; only the multi-choice branch below may turn it blue.
        holder.submitButton.setBackgroundResource(R.drawable.bg_submit_grey);
        // Type 1 and any type outside 0 to 2 keep this icon; types outside 0 to 2 also leave rows
        // and submit button as the layout inflated them.
        int titleIcon = R.drawable.ic_tag_single;
        if (q.getType() == 0) {
            //判断
            titleIcon = R.drawable.ic_tag_judge;
            // Judge questions use only rows A and B, with their texts taken from the question, and
            // need no submit button.
            holder.groupChoices.setVisibility(View.VISIBLE);
            holder.groupOptionB.setVisibility(View.VISIBLE);
            holder.groupOptionC.setVisibility(View.GONE);
            holder.groupOptionD.setVisibility(View.GONE);
            holder.groupOptionE.setVisibility(View.GONE);
            holder.groupOptionF.setVisibility(View.GONE);
            holder.optionACheck.setText(q.getOptionA());
            holder.optionBCheck.setText(q.getOptionB());
            holder.submitButton.setVisibility(View.GONE);
        } else if (q.getType() == 1) {
            //单选
            holder.groupChoices.setVisibility(View.VISIBLE);
            holder.groupOptionB.setVisibility(View.VISIBLE);
            holder.optionACheck.setText(q.getOptionA());
            holder.optionBCheck.setText(q.getOptionB());
            // Single choice always shows A and B; C, D and E appear only when their text is
            // non-empty, and F stays hidden for this type.
            if (TextUtils.isEmpty(q.getOptionC())) {
                holder.groupOptionC.setVisibility(View.GONE);
            } else {
                holder.groupOptionC.setVisibility(View.VISIBLE);
                holder.optionCCheck.setText(q.getOptionC());
            }

            if (TextUtils.isEmpty(q.getOptionD())) {
                holder.groupOptionD.setVisibility(View.GONE);
            } else {
                holder.groupOptionD.setVisibility(View.VISIBLE);
                holder.optionDCheck.setText(q.getOptionD());
            }

            if (TextUtils.isEmpty(q.getOptionE())) {
                holder.groupOptionE.setVisibility(View.GONE);
            } else {
                holder.groupOptionE.setVisibility(View.VISIBLE);
                holder.optionECheck.setText(q.getOptionE());
            }
            holder.groupOptionF.setVisibility(View.GONE);
            holder.submitButton.setVisibility(View.GONE);
        } else if (q.getType() == 2) {
            //多选
            titleIcon = R.drawable.ic_tag_multi;
            holder.groupChoices.setVisibility(View.VISIBLE);
            holder.groupOptionB.setVisibility(View.VISIBLE);
            // Multi choice always shows A, B and C; D, E and F appear only when their text is
            // non-empty.
            holder.groupOptionC.setVisibility(View.VISIBLE);

            holder.optionACheck.setText(q.getOptionA());
            holder.optionBCheck.setText(q.getOptionB());
            holder.optionCCheck.setText(q.getOptionC());
            if (TextUtils.isEmpty(q.getOptionD())) {
                holder.groupOptionD.setVisibility(View.GONE);
            } else {
                holder.groupOptionD.setVisibility(View.VISIBLE);
                holder.optionDCheck.setText(q.getOptionD());
            }

            if (TextUtils.isEmpty(q.getOptionE())) {
                holder.groupOptionE.setVisibility(View.GONE);
            } else {
                holder.groupOptionE.setVisibility(View.VISIBLE);
                holder.optionECheck.setText(q.getOptionE());
            }
            if (TextUtils.isEmpty(q.getOptionF())) {
                holder.groupOptionF.setVisibility(View.GONE);
            } else {
                holder.groupOptionF.setVisibility(View.VISIBLE);
                holder.optionFCheck.setText(q.getOptionF());
            }
            holder.submitButton.setVisibility(View.VISIBLE);
            // Restores the submit color on a rebuilt page from picks kept in the question: picks A
            // and C give blue, a single pick gives grey.
            if (q.getSelectedOptions() != null && q.getSelectedOptions().size() >= 2) {
                holder.submitButton.setBackgroundResource(R.drawable.bg_submit_blue);
            } else {
                holder.submitButton.setBackgroundResource(R.drawable.bg_submit_grey);
            }
        }
        // The title text is built by AppInfo and prefixed with the tag icon chosen above through
        // an image span.
        holder.titleText.setText(StringUtils.createImageTextSpan(context,
                AppInfo.getQuestionTitle(context, q.getQuestion(), q.getSubject()), titleIcon));

        if (!TextUtils.isEmpty(q.getMedia())) {
            // Only a name ending in .mp4 is treated as video; any other name is an image base
            // name, so media x loads the asset image/x.webp.
            if (q.getMedia().endsWith(".mp4")) {
                //视频
                holder.imageView.setVisibility(View.GONE);
                Uri uri = AppInfo.getVideoUri(context, q.getMedia());
                if (uri != null) {
                    // Returning true marks the error as handled, so VideoView shows the user no
                    // error dialog.
                    holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            //如果视频显示错误，不重新启动video
                            return true;
                        }
                    });
                    holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            //设置准备好了开始播放
                            if (mp != null) {
                                // Playback starts and looping turns on once the player is
                                // prepared, so the clip repeats while the page is alive.
                                mp.start();
                                mp.setLooping(true);
                            }
                        }
                    });
                    holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    });
                    holder.videoView.setVideoURI(uri);
                    // Calling start before preparation is allowed: VideoView keeps the request and
                    // begins once prepared, where the prepared listener also starts and loops.
                    holder.videoView.start();
                    holder.videoView.setVisibility(View.VISIBLE);
                } else {
                    holder.videoView.setVisibility(View.GONE);
                }
            } else {
                //图片
                String imagePath = "image/" + q.getMedia() + ".webp";
                // A null bitmap hides the image view instead of leaving an empty frame.
                Bitmap bitmap = ResourceUtils.loadScaledAssetBitmap(context, imagePath);
                if (bitmap != null) {
                    holder.imageView.setImageBitmap(bitmap);
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // Attached even for video or no media; the media name is checked when clicked, so an empty
        // name does nothing.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看大图
                if (!TextUtils.isEmpty(q.getMedia())) {
                    AppInfo.showImage(context, q.getMedia());
                }
            }
        });

        // 填充解析
        holder.answerText.setText(q.getAnswer());
        // Analysis is rendered as HTML: API 24 and above use the overload with legacy mode, older
        // systems the single-argument form, and an empty analysis clears the text.
        if (!TextUtils.isEmpty(q.getAnalysis())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.analysisText.setText(Html.fromHtml(q.getAnalysis(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.analysisText.setText(Html.fromHtml(q.getAnalysis()));
            }
        } else {
            holder.analysisText.setText("");
        }

        // The answered flag lives on the question, so a page rebuilt after answering shows the
        // analysis and locked options again.
        boolean isAnswered = q.isAnswered();

        if (mode == 1) {
            //该模式直接显示答案
            isAnswered = true;
        }

        // Both branches set all six boxes, hidden rows included, so enabled state never depends on
        // question type.
        if (isAnswered) {
            //已作答显示解析
            holder.groupAnswer.setVisibility(View.VISIBLE);
            holder.optionACheck.setEnabled(false);
            holder.optionBCheck.setEnabled(false);
            holder.optionCCheck.setEnabled(false);
            holder.optionDCheck.setEnabled(false);
            holder.optionECheck.setEnabled(false);
            holder.optionFCheck.setEnabled(false);
            holder.submitButton.setVisibility(View.GONE);
        } else {
            holder.groupAnswer.setVisibility(View.GONE);
            holder.optionACheck.setEnabled(true);
            holder.optionBCheck.setEnabled(true);
            holder.optionCCheck.setEnabled(true);
            holder.optionDCheck.setEnabled(true);
            holder.optionECheck.setEnabled(true);
            holder.optionFCheck.setEnabled(true);
            // 重建的页面保留未提交的多选，按其恢复勾选，提交时据此判分
            List<String> picks = q.getSelectedOptions();
            // Runs before any listener is attached below, so these setChecked calls neither add
            // picks nor record an answer.
            if (picks != null) {
                holder.optionACheck.setChecked(picks.contains("A"));
                holder.optionBCheck.setChecked(picks.contains("B"));
                holder.optionCCheck.setChecked(picks.contains("C"));
                holder.optionDCheck.setChecked(picks.contains("D"));
                holder.optionECheck.setChecked(picks.contains("E"));
                holder.optionFCheck.setChecked(picks.contains("F"));
            }
        }

        // Colors use the same isAnswered value that locked the options, so in mode 1 every correct
        // option is colored as if answered.
        refreshOptions(holder, q, isAnswered);

        // One listener serves all boxes: for multi choice it only tracks picks and their look,
        // while for judge and single choice any change records the answer at once.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (q.getType() == 2) {
                    //多选
                    List<String> selectedOptions = q.getSelectedOptions();
                    // Picks are stored on the question rather than the holder, so they outlive the
                    // page being destroyed and rebuilt.
                    if (selectedOptions == null) {
                        selectedOptions = new ArrayList<>();
                    }

                    // Each case follows one pattern: checking sets the letter's selected badge and
                    // text color and adds the letter once, unchecking restores the normal look and
                    // removes it, so the list never holds duplicates.
                    switch (buttonView.getId()) {
                        case R.id.optionACheck:
                            if (isChecked) {
                                holder.optionAMark.setBackgroundResource(R.drawable.bg_option_a_selected);
                                holder.optionACheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckMulti));
                                if (!selectedOptions.contains("A")) {
                                    selectedOptions.add("A");
                                }
                            } else {
                                holder.optionAMark.setBackgroundResource(R.drawable.bg_option_a_normal);
                                holder.optionACheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckNormal));
                                if (selectedOptions.contains("A")) {
                                    selectedOptions.remove("A");
                                }
                            }
                            break;
                        case R.id.optionBCheck:
                            if (isChecked) {
                                holder.optionBMark.setBackgroundResource(R.drawable.bg_option_b_selected);
                                holder.optionBCheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckMulti));
                                if (!selectedOptions.contains("B")) {
                                    selectedOptions.add("B");
                                }
                            } else {
                                holder.optionBMark.setBackgroundResource(R.drawable.bg_option_b_normal);
                                holder.optionBCheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckNormal));
                                if (selectedOptions.contains("B")) {
                                    selectedOptions.remove("B");
                                }
                            }
                            break;
                        case R.id.optionCCheck:
                            if (isChecked) {
                                holder.optionCMark.setBackgroundResource(R.drawable.bg_option_c_selected);
                                holder.optionCCheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckMulti));
                                if (!selectedOptions.contains("C")) {
                                    selectedOptions.add("C");
                                }
                            } else {
                                holder.optionCMark.setBackgroundResource(R.drawable.bg_option_c_normal);
                                holder.optionCCheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckNormal));
                                if (selectedOptions.contains("C")) {
                                    selectedOptions.remove("C");
                                }
                            }
                            break;
                        case R.id.optionDCheck:
                            if (isChecked) {
                                holder.optionDMark.setBackgroundResource(R.drawable.bg_option_d_selected);
                                holder.optionDCheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckMulti));
                                if (!selectedOptions.contains("D")) {
                                    selectedOptions.add("D");
                                }
                            } else {
                                holder.optionDMark.setBackgroundResource(R.drawable.bg_option_d_normal);
                                holder.optionDCheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckNormal));
                                if (selectedOptions.contains("D")) {
                                    selectedOptions.remove("D");
                                }
                            }
                            break;
                        case R.id.optionECheck:
                            if (isChecked) {
                                holder.optionEMark.setBackgroundResource(R.drawable.bg_option_e_selected);
                                holder.optionECheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckMulti));
                                if (!selectedOptions.contains("E")) {
                                    selectedOptions.add("E");
                                }
                            } else {
                                holder.optionEMark.setBackgroundResource(R.drawable.bg_option_e_normal);
                                holder.optionECheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckNormal));
                                if (selectedOptions.contains("E")) {
                                    selectedOptions.remove("E");
                                }
                            }
                            break;
                        case R.id.optionFCheck:
                            if (isChecked) {
                                holder.optionFMark.setBackgroundResource(R.drawable.bg_option_f_selected);
                                holder.optionFCheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckMulti));
                                if (!selectedOptions.contains("F")) {
                                    selectedOptions.add("F");
                                }
                            } else {
                                holder.optionFMark.setBackgroundResource(R.drawable.bg_option_f_normal);
                                holder.optionFCheck.setTextColor(ContextCompat.getColor(context, R.color.colorCheckNormal));
                                if (selectedOptions.contains("F")) {
                                    selectedOptions.remove("F");
                                }
                            }
                            break;
                    }
                    // List order follows click order, so C then A gives [C, A]; scoring ignores
                    // this list and reads the boxes in recordAnswer.
                    q.setSelectedOptions(selectedOptions);
                    //更新提交按钮的状态，选择大于等于2个可以提交
                    if (selectedOptions.size() >= 2) {
                        holder.submitButton.setBackgroundResource(R.drawable.bg_submit_blue);
                    } else {
                        holder.submitButton.setBackgroundResource(R.drawable.bg_submit_grey);
                    }
                } else {
                    //单选和判断直接提交
                    recordAnswer(q, holder, position);
                }
            }
        };

        // C to E listen only from type 1 up and F only from type 2 up, matching which rows each
        // type can show; judge questions listen on A and B alone.
        holder.optionACheck.setOnCheckedChangeListener(listener);
        holder.optionBCheck.setOnCheckedChangeListener(listener);
        if (q.getType() >= 1) {
            holder.optionCCheck.setOnCheckedChangeListener(listener);
            holder.optionDCheck.setOnCheckedChangeListener(listener);
            holder.optionECheck.setOnCheckedChangeListener(listener);
        }
        if (q.getType() >= 2) {
            holder.optionFCheck.setOnCheckedChangeListener(listener);
        }
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //多选提交
                List<String> selectedOptions = q.getSelectedOptions();
                // recordAnswer runs before the clear because it scores from the checkboxes; the
                // list is then emptied in place and set back on the question.
                if (selectedOptions != null && selectedOptions.size() >= 2) {
                    recordAnswer(q, holder, position);
                    selectedOptions.clear();
                    q.setSelectedOptions(selectedOptions);
                } else {
                    CommonToast.getInstance().showToast(context, "多选题至少选择两个答案~");
                }
            }
        });

        holder.speakIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //朗读
                if (q != null) {
                    // The shared SpeechUtils instance works as a toggle: a tap while anything is
                    // being spoken stops it, otherwise this question is read out.
                    if (SpeechUtils.getInstance(DriverExamOneApplication.getInstance()).isSpeaking()) {
                        SpeechUtils.getInstance(DriverExamOneApplication.getInstance()).stop();
                    } else {
                        speakQuestion(q);
                    }
                }
            }
        });

    }

    /**
     * The new record must be set on q before refreshOptions, since updateOption reads
     * q.getRecord() to find wrong and missed letters; the result event is posted last.
     */
    private void recordAnswer(ExamQuestions q, ViewHolder holder, int position) {
        q.setAnswered(true);
        holder.submitButton.setVisibility(View.GONE);
        holder.groupAnswer.setVisibility(View.VISIBLE);
        holder.optionACheck.setEnabled(false);
        holder.optionBCheck.setEnabled(false);
        holder.optionCCheck.setEnabled(false);
        holder.optionDCheck.setEnabled(false);
        holder.optionECheck.setEnabled(false);
        holder.optionFCheck.setEnabled(false);

        // Letters are appended in fixed A to F order whatever the click order, so picking C then A
        // yields "AC".
        String userAnswer = "";
        if (holder.optionACheck.isChecked()) {
            userAnswer += "A";
        }
        if (holder.optionBCheck.isChecked()) {
            userAnswer += "B";
        }
        if (holder.optionCCheck.isChecked()) {
            userAnswer += "C";
        }
        if (holder.optionDCheck.isChecked()) {
            userAnswer += "D";
        }
        if (holder.optionECheck.isChecked()) {
            userAnswer += "E";
        }
        if (holder.optionFCheck.isChecked()) {
            userAnswer += "F";
        }
        // Previous result of this question, 0 when there is no earlier record or its result is
        // null, so a first answer reports a change from 0.
        Integer oldState = 0;
        ExerciseRecord oldRecord = q.getRecord();
        if (oldRecord != null && oldRecord.getResult() != null) {
            oldState = oldRecord.getResult();
        }
        ExerciseRecord record = new ExerciseRecord();
        // The question id and channel are joined as text and parsed, so question 123 with channel
        // 7 gives 1237, and repeated answers to one question in one channel share an id.
        record.setId(StringUtils.parseLongSafely("" + q.getQuestionId() + ChannelConfig.channel));
        record.setQuestionId(q.getQuestionId());
        record.setChannel(ChannelConfig.channel);
        record.setSubject(q.getSubject());
        record.setCategory(q.getCategory());
        // A non-negative chapterId replaces the question's own chapter id, stored as text.
        record.setChapterId(chapterId >= 0 ? (chapterId + "") : q.getChapterId());
        record.setAnswer(q.getAnswer());

        record.setUserAnswer(userAnswer);

        int newState;
        // Only an exact string match counts: for key "AB", answer "AB" gives 1, while "A" or "ABC"
        // gives -1; an empty answer gives 0.
        if (!TextUtils.isEmpty(userAnswer)) {
            if (userAnswer.equals(q.getAnswer())) {
                newState = 1;
            } else {
                newState = -1;
            }
        } else {
            //未作答
            newState = 0;
        }
        record.setResult(newState);

        q.setRecord(record);

        DatabaseManager.getInstance().saveExerciseRecord(record);

        // Only a wrong answer adds a mistake record; a correct or empty answer saves the exercise
        // record alone.
        if (newState == -1) {
            //错误，保存到错题表
            MistakeRecord mistake = new MistakeRecord();
            mistake.setQuestionId(q.getQuestionId());
            mistake.setChannel(ChannelConfig.channel);
            mistake.setSubject(q.getSubject());
            mistake.setCategory(q.getCategory());
            mistake.setChapterId(chapterId >= 0 ? (chapterId + "") : q.getChapterId());
            mistake.setStatus(0);
            DatabaseManager.getInstance().saveMistakeRecord(mistake);
        }

        //更新选项状态
        refreshOptions(holder, q, true);

        //更新外层状态
        AnswerStates states = new AnswerStates();
        // Subscribers see the transition, for example old 0 and new 1 for a first correct answer,
        // or old -1 and new 1 when a question that was wrong is now right.
        states.setOldState(oldState);
        states.setNewState(newState);
        RxBus.getInstance().post(CodedResult.of(1001, states));
    }

    /**
     * Recolors all six options, visible or not, using one rule both while binding and right after
     * an answer.
     */
    private void refreshOptions(ViewHolder holder, ExamQuestions q, boolean isDone) {
        //A
        updateOption("A", holder.optionAMark, holder.optionACheck, q, isDone,
                R.drawable.bg_option_a_normal, R.drawable.bg_option_a_missed, R.drawable.bg_option_a_selected);
        //B
        updateOption("B", holder.optionBMark, holder.optionBCheck, q, isDone,
                R.drawable.bg_option_b_normal, R.drawable.bg_option_b_missed, R.drawable.bg_option_b_selected);
        //C
        updateOption("C", holder.optionCMark, holder.optionCCheck, q, isDone,
                R.drawable.bg_option_c_normal, R.drawable.bg_option_c_missed, R.drawable.bg_option_c_selected);
        //D
        updateOption("D", holder.optionDMark, holder.optionDCheck, q, isDone,
                R.drawable.bg_option_d_normal, R.drawable.bg_option_d_missed, R.drawable.bg_option_d_selected);
        //E
        updateOption("E", holder.optionEMark, holder.optionECheck, q, isDone,
                R.drawable.bg_option_e_normal, R.drawable.bg_option_e_missed, R.drawable.bg_option_e_selected);
        //F
        updateOption("F", holder.optionFMark, holder.optionFCheck, q, isDone,
                R.drawable.bg_option_f_normal, R.drawable.bg_option_f_missed, R.drawable.bg_option_f_selected);
    }

    private void updateOption(String letter, ImageView mark, CheckBox check, ExamQuestions q, boolean isDone,
                              int iconNormal, int iconMissed, int iconSelected) {
        // The combined test is false, choosing the green badge, when the letter is in the answer
        // and answers are shown through isDone or mode 1, and either the type is below 2, or the
        // type is 2 and there is no record, its user answer is empty, or it contains the letter.
        int color;
        //非多选题的正确答案，在已作答或直接显示答案时标为绿色
        if ((q.getAnswer() == null || !q.getAnswer().contains(letter) || !isDone && mode != 1 || q.getType() >= 2)
                //多选题的正确答案，没有作答记录或已选中时标为绿色
                && (q.getAnswer() == null || !q.getAnswer().contains(letter) || q.getRecord() != null
                && !TextUtils.isEmpty(q.getRecord().getUserAnswer())
                && (q.getRecord() == null || !q.getRecord().getUserAnswer().contains(letter))
                || !isDone && mode != 1 || q.getType() != 2)) {
            // Red is chosen only when isDone, the answer is non-null and lacks the letter, and the
            // record's user answer contains it: for key "B" and answer "A", option A turns red.
            if (!isDone || q.getAnswer() == null || q.getAnswer().contains(letter) || q.getRecord() == null
                    || !q.getRecord().getUserAnswer().contains(letter)) {
                // A correct letter the user left out gets the missed badge with the pass color:
                // for key "ABD" and answer "AB", D lands here while A and B turn green through the
                // first test.
                if (isDone && q.getAnswer() != null && q.getAnswer().contains(letter) && q.getRecord() != null
                        && !q.getRecord().getUserAnswer().contains(letter)) {
                    //漏选的正确答案
                    mark.setBackgroundResource(iconMissed);
                    color = context.getResources().getColor(R.color.colorOptionPass);
                } else {
                    //多选题已勾选但未提交的答案
                    List<String> selected = q.getSelectedOptions();
                    // Unsubmitted multi-choice picks keep the selected look on a rebuilt page; all
                    // other cases fall back to the normal badge and color.
                    if (!isDone && q.getType() == 2 && selected != null && selected.contains(letter)) {
                        mark.setBackgroundResource(iconSelected);
                        color = context.getResources().getColor(R.color.colorCheckMulti);
                    } else {
                        mark.setBackgroundResource(iconNormal);
                        color = context.getResources().getColor(R.color.colorCheckNormal);
                    }
                }
            } else {
                //选错的答案标为红色
                mark.setBackgroundResource(R.drawable.bg_option_wrong);
                color = context.getResources().getColor(R.color.colorOptionError);
            }
        } else {
            //正确答案标为绿色
            mark.setBackgroundResource(R.drawable.bg_option_right);
            color = context.getResources().getColor(R.color.colorOptionPass);
        }
        // Only text color is applied here; callers handle the enabled state.
        check.setTextColor(color);
    }


    /**
     * Builds one utterance from the title and each non-empty option as letter, dot and text, each
     * followed by a comma: title Q with options Yes and No gives "Q,A.Yes,B.No,".
     */
    private void speakQuestion(ExamQuestions q) {
        String title = AppInfo.getQuestionTitle(context, q.getQuestion(), q.getSubject());
        String text = TextUtils.isEmpty(title) ? "" : (title + ",");
        if (!TextUtils.isEmpty(q.getOptionA())) {
            text += ("A." + q.getOptionA() + ",");
        }
        if (!TextUtils.isEmpty(q.getOptionB())) {
            text += ("B." + q.getOptionB() + ",");
        }
        if (!TextUtils.isEmpty(q.getOptionC())) {
            text += ("C." + q.getOptionC() + ",");
        }
        if (!TextUtils.isEmpty(q.getOptionD())) {
            text += ("D." + q.getOptionD() + ",");
        }
        if (!TextUtils.isEmpty(q.getOptionE())) {
            text += ("E." + q.getOptionE() + ",");
        }
        if (!TextUtils.isEmpty(q.getOptionF())) {
            text += ("F." + q.getOptionF() + ",");
        }
        // The text is empty only when both the title and every option are empty, and only then is
        // nothing spoken.
        if (!TextUtils.isEmpty(text)) {
            SpeechUtils.getInstance(DriverExamOneApplication.getInstance()).speak(text);
        }
    }

    /**
     * Plain holder of one page's views, filled by createHolder and captured by that page's
     * listeners; it is never stored on the view, whose tag holds the question instead.
     */
    public static class ViewHolder {
        private TextView titleText;
        private ImageView imageView;
        private VideoView videoView;
        private CheckBox optionACheck;
        private CheckBox optionBCheck;
        private CheckBox optionCCheck;
        private CheckBox optionDCheck;
        private CheckBox optionECheck;
        private CheckBox optionFCheck;
        private ImageView optionAMark;
        private ImageView optionBMark;
        private ImageView optionCMark;
        private ImageView optionDMark;
        private ImageView optionEMark;
        private ImageView optionFMark;
        private Group groupChoices;
        private Group groupOptionB;
        private Group groupOptionC;
        private Group groupOptionD;
        private Group groupOptionE;
        private Group groupOptionF;
        /**
         * Visible only for unanswered multi choice; its background switches between grey and blue
         * by pick count.
         */
        private Button submitButton;
        /**
         * Bound to R.id.favoriteIcon in createHolder; its click toggles reading the question
         * aloud.
         */
        private ImageView speakIcon;
        private TextView answerText;
        private TextView analysisText;
        /**
         * Wraps the answer and analysis views, shown once answered or in mode 1.
         */
        private Group groupAnswer;
        private RelativeLayout layoutRoot;
    }

}
