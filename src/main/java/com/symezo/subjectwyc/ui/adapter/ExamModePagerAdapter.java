/*
 * Shows one exam question per ViewPager page and records the user's answer when it is given.
 * instantiateItem inflates a page, createViewHolder looks up its views, and bindView fills them
 * according to the question type (0, 1 or 2) and the adapter mode and wires the listeners.
 * Single-answer types submit on the first option change, while type 2 collects picks in the
 * question's selected-option list until the submit button is tapped. submitAnswer locks the page,
 * scores it, saves an ExamRecord on the question, saves a MistakeRecord when the answer is wrong,
 * and posts code 1002 on RxBus. notifyDataSetChanged together with getItemPosition forces every
 * attached page to be rebuilt from the current question state.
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
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.symezo.subjectwyc.DriverExamOneApplication;
import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.config.AppState;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.database.entity.ExamQuestions;
import com.symezo.subjectwyc.database.entity.ExamRecord;
import com.symezo.subjectwyc.database.entity.MistakeRecord;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.event.RxBus;
import com.symezo.subjectwyc.util.AppInfo;
import com.symezo.subjectwyc.util.ResourceUtils;
import com.symezo.subjectwyc.util.SpeechUtils;
import com.symezo.subjectwyc.util.StringUtils;
import com.symezo.subjectwyc.ui.widget.common.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are plain inflated Views that also act as the ViewPager keys. Per-question answer state
 * lives on the ExamQuestions objects, not on the views, so a rebuilt page can restore it.
 */
public class ExamModePagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * The caller's list is kept as given and read by index in instantiateItem. Changing its
     * contents and then calling notifyDataSetChanged shows the change on attached pages.
     */
    private List<ExamQuestions> questions;
    // mode 1 shows the answers and disables the options
    private int mode;

    /**
     * Page objects that have already been given POSITION_NONE during the current refresh pass, so
     * that each one is rebuilt only once per pass.
     */
    private List<Object> refreshedViews;
    /**
     * Set by notifyDataSetChanged and cleared once as many distinct pages as getCount have been
     * reported in getItemPosition.
     */
    private boolean refreshPending = false;

    /**
     * mode is read at bind and style time, so a page built in mode 1 opens already showing the
     * answers and stays locked.
     */
    public ExamModePagerAdapter(Context context, List<ExamQuestions> questions, int mode) {
        this.context = context;
        this.questions = questions;
        this.mode = mode;
        this.refreshedViews = new ArrayList<>();
    }

    /**
     * Holds the views of one inflated page. It is filled once by createViewHolder and captured by
     * that page's listeners, so its fields never point to another page's views.
     */
    public static class ViewHolder {
        //标题
        private TextView titleText;
        //图片
        private ImageView imageView;

        private VideoView videoView;

        //选项A
        private CheckBox checkA;
        //选项B
        private CheckBox checkB;
        //选项C
        private CheckBox checkC;
        //选项D
        private CheckBox checkD;
        //选项E
        private CheckBox checkE;
        //选项F
        private CheckBox checkF;

        /**
         * Backgrounds drawn behind each option; styleOption and the type 2 listener swap their
         * drawables to show default, picked, correct or wrong states.
         */
        private ImageView optionBgA;
        private ImageView optionBgB;
        private ImageView optionBgC;
        private ImageView optionBgD;
        private ImageView optionBgE;
        private ImageView optionBgF;

        /**
         * Visibility groups whose show and hide calls in bindView control which option rows and
         * areas appear for each question type.
         */
        private Group groupMedia;
        //选项 A、B
        private Group groupOptionsAB;
        //选项 C
        private Group groupOptionC;
        //选项 D
        private Group groupOptionD;
        //选项 E
        private Group groupOptionE;
        //选项 F
        private Group groupOptionF;

        //提交按钮
        private Button submitButton;
        //播放按钮
        private ImageView playButton;

        //答案
        private TextView answerText;
        //解析
        private TextView explanationText;

        /**
         * Answer and explanation area, hidden while a question is still open and shown after
         * submission or in mode 1.
         */
        private Group groupAnswer;
    }

    /**
     * Completes one question from the current checkbox states, not from the selected-option list,
     * so a caller must run it while the page's checkboxes still show the user's picks. It is
     * called by the single-answer listener and by the type 2 submit button.
     */
    private void submitAnswer(ExamQuestions question, ViewHolder holder) {
        // bindView reads this flag when the page is rebuilt, so a submitted question comes back
        // locked with its answer shown.
        question.setAnswered(true);

        holder.submitButton.setVisibility(View.GONE);
        holder.groupAnswer.setVisibility(View.VISIBLE);

        // Disabling all six boxes stops further check changes, which would otherwise call
        // submitAnswer again for single-answer types.
        holder.checkA.setEnabled(false);
        holder.checkB.setEnabled(false);
        holder.checkC.setEnabled(false);
        holder.checkD.setEnabled(false);
        holder.checkE.setEnabled(false);
        holder.checkF.setEnabled(false);

        // Letters are appended in fixed A to F order no matter the order of taps; ticking D, then
        // B, gives "BD".
        String selectedAnswer = "";

        if (holder.checkA.isChecked()){
            selectedAnswer += "A";
        }
        if (holder.checkB.isChecked()){
            selectedAnswer += "B";
        }
        if (holder.checkC.isChecked()) {
            selectedAnswer += "C";
        }
        if (holder.checkD.isChecked()) {
            selectedAnswer += "D";
        }
        if (holder.checkE.isChecked()) {
            selectedAnswer += "E";
        }
        if (holder.checkF.isChecked()) {
            selectedAnswer += "F";
        }

        // Records the stored answer next to the user's letters, with AppState.examIndex as the
        // source.
        ExamRecord examRecord = new ExamRecord();
        examRecord.setQuestionId(question.getQuestionId());
        examRecord.setSource(AppState.examIndex);
        examRecord.setCategory(question.getCategory());
        examRecord.setAnswer(question.getAnswer());
        examRecord.setUserAnswer(selectedAnswer);

        //-1=回答错误，1=回答正确，0=未选择
        int result = 0;
        // Scoring is an exact string match: with answer "BD", "BD" scores 1, "B" or "BCD" scores
        // -1, and no ticks scores 0.
        if (!TextUtils.isEmpty(selectedAnswer)) {
            if (selectedAnswer.equals(question.getAnswer())){
                result = 1;
            } else {
                result = -1;
            }
        } else {
            result = 0;
        }

        examRecord.setResult(result);
        // Attached to the question so later code can compare the user's letters with the stored
        // answer.
        question.setRecord(examRecord);

        // Only a wrong pick creates a mistake entry; an empty submission (result 0) does not.
        if (result == -1) {
            MistakeRecord mistakeRecord = new MistakeRecord();
            mistakeRecord.setQuestionId(question.getQuestionId());
            mistakeRecord.setSource(AppState.examIndex);
            mistakeRecord.setCategory(question.getCategory());
            mistakeRecord.setDifficulty(question.getDifficulty());
            mistakeRecord.setRemark(question.getRemark());
            mistakeRecord.setCount(0);

            DatabaseManager.getInstance().saveMistakeRecord(mistakeRecord);
        }

        // Passes isSubmitted as true so the correct, wrong and missed options are coloured at
        // once, without waiting for a rebind.
        refreshOptionStyles(holder, question, true);
        // Listeners on the RxBus receive code 1002 with the answered question as payload after the
        // record is set.
        RxBus.getInstance().post(CodedResult.of(1002, question));
    }

    /**
     * Looks up every view by id from one inflated exam_mode_pager_item layout. Any id missing from
     * that layout leaves the field null, and bindView would then fail on first use.
     */
    private ViewHolder createViewHolder(View itemView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = itemView.findViewById(R.id.text_title);
        viewHolder.imageView = itemView.findViewById(R.id.image_view);
        viewHolder.videoView = itemView.findViewById(R.id.video_player);
        viewHolder.checkA = itemView.findViewById(R.id.check_a);
        viewHolder.checkB = itemView.findViewById(R.id.check_b);
        viewHolder.checkC = itemView.findViewById(R.id.check_c);
        viewHolder.checkD = itemView.findViewById(R.id.check_d);
        viewHolder.checkE = itemView.findViewById(R.id.check_e);
        viewHolder.checkF = itemView.findViewById(R.id.check_f);

        viewHolder.optionBgA = itemView.findViewById(R.id.btn_a);
        viewHolder.optionBgB = itemView.findViewById(R.id.btn_b);
        viewHolder.optionBgC = itemView.findViewById(R.id.btn_c);
        viewHolder.optionBgD = itemView.findViewById(R.id.btn_d);
        viewHolder.optionBgE = itemView.findViewById(R.id.btn_e);
        viewHolder.optionBgF = itemView.findViewById(R.id.btn_f);


        viewHolder.groupMedia = itemView.findViewById(R.id.group_media);
        viewHolder.groupOptionsAB = itemView.findViewById(R.id.group_options_ab);
        viewHolder.groupOptionC = itemView.findViewById(R.id.group_options_c);
        viewHolder.groupOptionD = itemView.findViewById(R.id.group_options_d);
        viewHolder.groupOptionE = itemView.findViewById(R.id.group_options_e);
        viewHolder.groupOptionF = itemView.findViewById(R.id.group_options_f);
        viewHolder.submitButton = itemView.findViewById(R.id.btn_submit);
        viewHolder.playButton = itemView.findViewById(R.id.btn_play);
        viewHolder.answerText = itemView.findViewById(R.id.text_answer);
        viewHolder.explanationText = itemView.findViewById(R.id.text_explanation);
        viewHolder.groupAnswer = itemView.findViewById(R.id.group_answer);
        return viewHolder;
    }

    /**
     * Applies styleOption to all six options, passing each option's letter and its default,
     * missed-correct and picked drawables.
     */
    private void refreshOptionStyles(ViewHolder holder, ExamQuestions question, boolean isSubmitted) {
        styleOption("A", holder.optionBgA, holder.checkA, question, isSubmitted, R.drawable.btn_selector_default_a, R.drawable.btn_error_bg_a, R.drawable.btn_a);
        styleOption("B", holder.optionBgB, holder.checkB, question, isSubmitted, R.drawable.btn_selector_default_b, R.drawable.btn_error_bg_b, R.drawable.btn_b);
        styleOption("C", holder.optionBgC, holder.checkC, question, isSubmitted, R.drawable.btn_selector_default_c, R.drawable.btn_error_bg_c, R.drawable.btn_c);
        styleOption("D", holder.optionBgD, holder.checkD, question, isSubmitted, R.drawable.btn_selector_default_d, R.drawable.btn_error_bg_d, R.drawable.btn_d);
        styleOption("E", holder.optionBgE, holder.checkE, question, isSubmitted, R.drawable.btn_selector_default_e, R.drawable.btn_error_bg_e, R.drawable.btn_e);
        styleOption("F", holder.optionBgF, holder.checkF, question, isSubmitted, R.drawable.btn_selector_default_f, R.drawable.btn_error_bg_f, R.drawable.btn_f);

    }

    /**
     * Picks one background and text colour for one option. The checks run in priority order:
     * correct, wrong pick, missed correct, then the unsubmitted multi-choice pick state, then the
     * default.
     */
    private void styleOption(String optionLabel, ImageView optionBackground, CheckBox checkBox, ExamQuestions question, boolean isSubmitted, int drawableDefault, int drawableError, int drawableSelected) {
        int colorText;

        // This is a substring test on the answer text, so with answer "AC", options A and C both
        // count as correct. A null answer marks no option as correct.
        boolean isCorrectAnswer = question.getAnswer() != null && question.getAnswer().contains(optionLabel);

        // For single-answer types, once submitted or in mode 1, the correct option is always
        // green, whatever the user picked.
        boolean showCorrectAnswer = isCorrectAnswer && (isSubmitted || mode == 1) && question.getType() < 2;

        // For type 2, a correct option is green only if it was picked, or if there is no exam record
        // or user answer to compare against.
        boolean isCorrectSelected = isCorrectAnswer && (question.getExamRecord() == null || TextUtils.isEmpty(question.getExamRecord().getUserAnswer()) || (question.getExamRecord() != null && question.getExamRecord().getUserAnswer().contains(optionLabel))) && (isSubmitted || mode == 1) && question.getType() == 2;

        boolean isWrongAnswerSelected = false;

        if (showCorrectAnswer || isCorrectSelected) {
            optionBackground.setBackgroundResource(R.drawable.btn_correct_bg);
            colorText = context.getResources().getColor(R.color.colorGreen);
        } else {
            // Red only after submission, when the option is not in the answer but is in the
            // record's user answer: with answer "AC" and user answer "AB", B turns red.
            isWrongAnswerSelected = isSubmitted && question.getAnswer() != null && !question.getAnswer().contains(optionLabel) && (question.getExamRecord() != null && question.getExamRecord().getUserAnswer().contains(optionLabel));
            if (isWrongAnswerSelected) {
                optionBackground.setBackgroundResource(R.drawable.btn_wrong_bg);
                colorText = context.getResources().getColor(R.color.colorRed);
            } else {
                // A correct option the user did not pick gets the drawableError background with
                // green text. For types below 2 a submitted correct option is already caught by
                // the first branch, so this only applies to type 2 and above; with answer "AC" and
                // user answer "AB", C lands here.
                boolean isCorrectButNotSelected = isSubmitted && question.getAnswer() != null && question.getAnswer().contains(optionLabel) && (question.getExamRecord() != null && !question.getExamRecord().getUserAnswer().contains(optionLabel));
                if (isCorrectButNotSelected) {
                    optionBackground.setBackgroundResource(drawableError);
                    colorText = context.getResources().getColor(R.color.colorGreen);
                } else {
                    // Before submission a type 2 option shows the picked drawable with white text
                    // when its letter is in the selected-option list, matching what the check
                    // listener draws.
                    if (!isSubmitted && question.getType() == 2) {
                        List<String> selectedOptions = question.getSelectedOptions();
                        if (selectedOptions != null && selectedOptions.contains(optionLabel)) {
                            optionBackground.setBackgroundResource(drawableSelected);
                            colorText = context.getResources().getColor(R.color.white);
                        } else {
                            optionBackground.setBackgroundResource(drawableDefault);
                            colorText = context.getResources().getColor(R.color.colorPrimary);
                        }
                    } else {
                        optionBackground.setBackgroundResource(drawableDefault);
                        colorText = context.getResources().getColor(R.color.colorPrimary);
                    }
                }
            }
        }
        // The text colour of the checkbox is set on every path, so a reused colour never carries
        // over from an earlier state.
        checkBox.setTextColor(colorText);
    }

    /**
     * Fills a freshly inflated page for one question and attaches all of its listeners. The
     * restore step and the editable state are applied before the listeners exist, so setting check
     * states here never triggers scoring.
     */
    private void bindView(final ExamQuestions question, final ViewHolder holder) {
        // A missing type is stored back as 0, and later type checks in this method and in
        // styleOption depend on that.
        if (question.getType() == null) {
            question.setType(0);
        }
        // The submit button starts grey; only type 2 later changes it, based on the number of
        // picks.
        holder.submitButton.setBackgroundResource(R.drawable.btn_grey_selector);

        int iconResource = R.drawable.ic_question_unknown;

        // Type 0 shows only options A and B and has no submit button, because a single tap
        // submits.
        if (question.getType() == 0) {
            iconResource = R.drawable.ic_question_one_option;
            holder.groupMedia.setVisibility(View.VISIBLE);
            holder.groupOptionsAB.setVisibility(View.VISIBLE);
            holder.groupOptionC.setVisibility(View.GONE);
            holder.groupOptionD.setVisibility(View.GONE);
            holder.checkA.setText(question.getOptionA());
            holder.checkB.setText(question.getOptionB());
            holder.groupOptionE.setVisibility(View.GONE);
            holder.groupOptionF.setVisibility(View.GONE);
            holder.submitButton.setVisibility(View.GONE);
        } else if (question.getType() == 1) {
            holder.groupMedia.setVisibility(View.VISIBLE);
            holder.groupOptionsAB.setVisibility(View.VISIBLE);
            holder.checkA.setText(question.getOptionA());
            holder.checkB.setText(question.getOptionB());
            if (!TextUtils.isEmpty(question.getOptionC())) {
                holder.groupOptionC.setVisibility(View.VISIBLE);
                holder.checkC.setText(question.getOptionC());
            } else {
                holder.groupOptionC.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(question.getOptionD())) {
                holder.groupOptionD.setVisibility(View.VISIBLE);
                holder.checkD.setText(question.getOptionD());
            } else {
                holder.groupOptionD.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(question.getOptionE())) {
                holder.groupOptionE.setVisibility(View.VISIBLE);
                holder.checkE.setText(question.getOptionE());
            } else {
                holder.groupOptionE.setVisibility(View.GONE);
            }
            holder.groupOptionF.setVisibility(View.GONE);
            holder.submitButton.setVisibility(View.GONE);
        } else if (question.getType() == 2) {
            iconResource = R.drawable.ic_question_multi;
            holder.groupMedia.setVisibility(View.VISIBLE);
            holder.groupOptionsAB.setVisibility(View.VISIBLE);
            holder.groupOptionC.setVisibility(View.VISIBLE);
            holder.checkA.setText(question.getOptionA());
            holder.checkB.setText(question.getOptionB());
            holder.checkC.setText(question.getOptionC());
            if (!TextUtils.isEmpty(question.getOptionD())) {
                holder.groupOptionD.setVisibility(View.VISIBLE);
                holder.checkD.setText(question.getOptionD());
            } else {
                holder.groupOptionD.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(question.getOptionE())) {
                holder.groupOptionE.setVisibility(View.VISIBLE);
                holder.checkE.setText(question.getOptionE());
            } else {
                holder.groupOptionE.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(question.getOptionF())) {
                holder.groupOptionF.setVisibility(View.VISIBLE);
                holder.checkF.setText(question.getOptionF());
            } else {
                holder.groupOptionF.setVisibility(View.GONE);
            }
            holder.submitButton.setVisibility(View.VISIBLE);

            // Restores the submit button state for a rebuilt page: at least two saved picks make
            // it active, otherwise it stays grey.
            if (question.getSelectedOptions() != null && question.getSelectedOptions().size() >= 2) {
                holder.submitButton.setBackgroundResource(R.drawable.btn_default_selector);
            } else {
                holder.submitButton.setBackgroundResource(R.drawable.btn_grey_selector);
            }
        }

        // The title is the AppInfo.getQuestionTitle text with the type's icon in front.
        holder.titleText.setText(StringUtils.createImageTextSpan(context, AppInfo.getQuestionTitle(context, question.getQuestion(), question.getSubject()), iconResource));

        // Media names ending in ".mp4" are played as video; any other non-empty name is loaded as
        // an image.
        if (!TextUtils.isEmpty(question.getMedia())) {
            // The image view is hidden for video questions even when no video Uri can be resolved.
            if (question.getMedia().endsWith(".mp4")) {
                holder.imageView.setVisibility(View.GONE);

                Uri videoUri = AppInfo.getVideoUri(context, question.getMedia());
                if (videoUri != null) {
                    // Returning true marks the error as handled by this listener, so playback
                    // failure stays silent.
                    holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            return true;
                        }
                    });

                    // Playback starts once the player is ready and loops for as long as the page
                    // is shown.
                    holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (mp != null) {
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

                    // start is called right after setting the Uri; the prepared listener starts it
                    // again once the player is ready.
                    holder.videoView.setVideoURI(videoUri);
                    holder.videoView.start();
                    holder.videoView.setVisibility(View.VISIBLE);
                } else {
                    holder.videoView.setVisibility(View.GONE);
                }
            } else {
                // The name is turned into a path under "image/" with a ".webp" suffix, so "sign01"
                // loads "image/sign01.webp". A null bitmap hides the image view.
                String imagePath = "image/" + question.getMedia() + ".webp";
                Bitmap imageBitmap = ResourceUtils.loadScaledAssetBitmap(context, imagePath);

                if (imageBitmap != null) {
                    holder.imageView.setImageBitmap(imageBitmap);
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // Tapping the image hands the media name to AppInfo.showImage, and does nothing when there
        // is no name.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(question.getMedia())) {
                    AppInfo.showImage(context, question.getMedia());
                }
            }
        });

        // The answer and explanation are filled for every question but are visible only when
        // groupAnswer is shown below.
        holder.answerText.setText(question.getAnswer());
        if (!TextUtils.isEmpty(question.getAnalysis())) {
            // The two-argument fromHtml exists from API 24 (N); older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.explanationText.setText(Html.fromHtml(question.getAnalysis(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.explanationText.setText(Html.fromHtml(question.getAnalysis()));
            }
        } else {
            holder.explanationText.setText("");
        }

        // A question stays editable only outside mode 1 and only while it is unanswered.
        if (mode != 1 && !question.isAnswered()) {
            holder.groupAnswer.setVisibility(View.GONE);
            holder.checkA.setEnabled(true);
            holder.checkB.setEnabled(true);
            holder.checkC.setEnabled(true);
            holder.checkD.setEnabled(true);
            holder.checkE.setEnabled(true);
            holder.checkF.setEnabled(true);
            // 重建的页面保留未提交的多选，按其恢复勾选，提交时据此判分
            List<String> picks = question.getSelectedOptions();
            // The view is new, so no listener is attached yet; restoring checks here does not
            // change selectedOptions or submit anything. The restored marks are also what
            // submitAnswer reads on submission.
            if (picks != null) {
                holder.checkA.setChecked(picks.contains("A"));
                holder.checkB.setChecked(picks.contains("B"));
                holder.checkC.setChecked(picks.contains("C"));
                holder.checkD.setChecked(picks.contains("D"));
                holder.checkE.setChecked(picks.contains("E"));
                holder.checkF.setChecked(picks.contains("F"));
            }
        } else {
            // Locked state: the answer area is shown and the options are disabled, the same state
            // submitAnswer leaves behind.
            holder.submitButton.setVisibility(View.GONE);
            holder.groupAnswer.setVisibility(View.VISIBLE);
            holder.checkA.setEnabled(false);
            holder.checkB.setEnabled(false);
            holder.checkC.setEnabled(false);
            holder.checkD.setEnabled(false);
            holder.checkE.setEnabled(false);
            holder.checkF.setEnabled(false);
        }

        // Mode 1 counts as submitted, so styleOption reveals the correct options even for
        // questions that have not been answered.
        boolean isSubmitted = question.isAnswered() || mode == 1;

        refreshOptionStyles(holder, question, isSubmitted);

        // One listener serves all checkboxes of this page. Type 2 only tracks picks, while any
        // other type submits on the first change.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (question.getType() == 2) {
                    String option;
                    // A missing list is replaced with a new one, which is then stored back on the
                    // question below, so picks survive a rebuild of the page.
                    List<String> selectedOptions = question.getSelectedOptions();
                    if (selectedOptions == null) {
                        selectedOptions = new ArrayList<>();
                    }

                    // Each case draws the picked or default state for its option and adds or
                    // removes its letter. The contains checks stop duplicate letters when the same
                    // state is set twice.
                    switch (buttonView.getId()) {
                        case R.id.check_a:
                            option = "A";
                            if (isChecked) {
                                holder.optionBgA.setBackgroundResource(R.drawable.btn_a);
                                holder.checkA.setTextColor(ContextCompat.getColor(context, R.color.white));
                                if (!selectedOptions.contains(option)) {
                                    selectedOptions.add(option);
                                }
                            } else {
                                holder.optionBgA.setBackgroundResource(R.drawable.btn_selector_default_a);
                                holder.checkA.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                                if (selectedOptions.contains(option)) {
                                    selectedOptions.remove(option);
                                }
                            }
                            break;
                        case R.id.check_b:
                            option = "B";
                            if (isChecked) {
                                holder.optionBgB.setBackgroundResource(R.drawable.btn_b);
                                holder.checkB.setTextColor(ContextCompat.getColor(context, R.color.white));
                                if (!selectedOptions.contains(option)) {
                                    selectedOptions.add(option);
                                }
                            } else {
                                holder.optionBgB.setBackgroundResource(R.drawable.btn_selector_default_b);
                                holder.checkB.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                                if (selectedOptions.contains(option)) {
                                    selectedOptions.remove(option);
                                }
                            }
                            break;
                        case R.id.check_c:
                            option = "C";
                            if (isChecked) {
                                holder.optionBgC.setBackgroundResource(R.drawable.btn_c);
                                holder.checkC.setTextColor(ContextCompat.getColor(context, R.color.white));
                                if (!selectedOptions.contains(option)) {
                                    selectedOptions.add(option);
                                }
                            } else {
                                holder.optionBgC.setBackgroundResource(R.drawable.btn_selector_default_c);
                                holder.checkC.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                                if (selectedOptions.contains(option)) {
                                    selectedOptions.remove(option);
                                }
                            }
                            break;
                        case R.id.check_d:
                            option = "D";
                            if (isChecked) {
                                holder.optionBgD.setBackgroundResource(R.drawable.btn_d);
                                holder.checkD.setTextColor(ContextCompat.getColor(context, R.color.white));
                                if (!selectedOptions.contains(option)) {
                                    selectedOptions.add(option);
                                }
                            } else {
                                holder.optionBgD.setBackgroundResource(R.drawable.btn_selector_default_d);
                                holder.checkD.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                                if (selectedOptions.contains(option)) {
                                    selectedOptions.remove(option);
                                }
                            }
                            break;
                        case R.id.check_e:
                            option = "E";
                            if (isChecked) {
                                holder.optionBgE.setBackgroundResource(R.drawable.btn_e);
                                holder.checkE.setTextColor(ContextCompat.getColor(context, R.color.white));
                                if (!selectedOptions.contains(option)) {
                                    selectedOptions.add(option);
                                }
                            } else {
                                holder.optionBgE.setBackgroundResource(R.drawable.btn_selector_default_e);
                                holder.checkE.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                                if (selectedOptions.contains(option)) {
                                    selectedOptions.remove(option);
                                }
                            }
                            break;
                        case R.id.check_f:
                            option = "F";
                            if (isChecked) {
                                holder.optionBgF.setBackgroundResource(R.drawable.btn_f);
                                holder.checkF.setTextColor(ContextCompat.getColor(context, R.color.white));
                                if (!selectedOptions.contains(option)) {
                                    selectedOptions.add(option);
                                }
                            } else {
                                holder.optionBgF.setBackgroundResource(R.drawable.btn_selector_default_f);
                                holder.checkF.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                                if (selectedOptions.contains(option)) {
                                    selectedOptions.remove(option);
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // Saving the list keeps the question's picks in step with the checkboxes for
                    // bindView's restore step and for the submit button check.
                    question.setSelectedOptions(selectedOptions);

                    // Activates the submit button at two or more picks, matching the minimum that
                    // its click handler enforces.
                    if (selectedOptions.size() >= 2) {
                        holder.submitButton.setBackgroundResource(R.drawable.btn_default_selector);
                    } else {
                        holder.submitButton.setBackgroundResource(R.drawable.btn_grey_selector);
                    }
                } else {
                    // For single-answer types, a tap on an enabled option scores at once, and the
                    // resulting lock prevents a second submission.
                    submitAnswer(question, holder);
                }
            }
        };

        // A and B always get the listener, C to E only for types 1 and 2, and F only for type 2,
        // matching the rows each type can show.
        holder.checkA.setOnCheckedChangeListener(listener);
        holder.checkB.setOnCheckedChangeListener(listener);
        if (question.getType() >= 1) {
            holder.checkC.setOnCheckedChangeListener(listener);
            holder.checkD.setOnCheckedChangeListener(listener);
            holder.checkE.setOnCheckedChangeListener(listener);
        }
        if (question.getType() >= 2) {
            holder.checkF.setOnCheckedChangeListener(listener);
        }

        // Submits a type 2 question only when at least two options are picked; otherwise a toast
        // asks for at least two answers and nothing changes.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> selectedOptions = question.getSelectedOptions();
                if (selectedOptions == null || selectedOptions.size() < 2) {
                    CommonToast.getInstance().showToast(context, "多选题至少选择两个答案~");
                    return;
                }

                submitAnswer(question, holder);

                // The picks are cleared only after submitAnswer has read the checkboxes, so
                // scoring uses the picks while later rebuilds start with an empty list.
                selectedOptions.clear();
                question.setSelectedOptions(selectedOptions);
            }
        });

        // The play button toggles speech: a tap while speech is active stops it, and any other tap
        // reads the question aloud.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (question != null) {
                    if (SpeechUtils.getInstance(DriverExamOneApplication.getInstance()).isSpeaking()) {
                        SpeechUtils.getInstance(DriverExamOneApplication.getInstance()).stop();
                    } else {
                        speakQuestion(question);
                    }
                }
            }
        });
    }

    /**
     * Builds one utterance from the AppInfo.getQuestionTitle text and each non-empty option, each part
     * followed by a comma. A title "X" with options "yes" and "no" gives "X,A.yes,B.no,". Nothing
     * is spoken when every part is empty.
     */
    private void speakQuestion(final ExamQuestions question) {
        // Text is appended in title then A to F order, and empty options are skipped, so the
        // letters spoken always match the visible rows.
        String textToSpeak = "";
        String title = AppInfo.getQuestionTitle(context, question.getQuestion(), question.getSubject());
        if (!TextUtils.isEmpty(title)) {
            textToSpeak += title + ",";
        }
        if (!TextUtils.isEmpty(question.getOptionA())) {
            textToSpeak += "A." + question.getOptionA() + ",";
        }
        if (!TextUtils.isEmpty(question.getOptionB())) {
            textToSpeak += "B." + question.getOptionB() + ",";
        }
        if (!TextUtils.isEmpty(question.getOptionC())) {
            textToSpeak += "C." + question.getOptionC() + ",";
        }
        if (!TextUtils.isEmpty(question.getOptionD())) {
            textToSpeak += "D." + question.getOptionD() + ",";
        }
        if (!TextUtils.isEmpty(question.getOptionE())) {
            textToSpeak += "E." + question.getOptionE() + ",";
        }
        if (!TextUtils.isEmpty(question.getOptionF())) {
            textToSpeak += "F." + question.getOptionF() + ",";
        }
        if (!TextUtils.isEmpty(textToSpeak)) {
            SpeechUtils.getInstance(DriverExamOneApplication.getInstance()).speak(textToSpeak);
        }
    }

    /**
     * The object is the page View returned by instantiateItem, so removing it from the container
     * destroys the page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A null list gives zero pages rather than failing.
     */
    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    /**
     * During a refresh pass, every page object seen for the first time returns POSITION_NONE, so
     * the ViewPager destroys it and builds it again through instantiateItem. Objects already
     * recorded in the pass, and all objects when no pass is running, fall through to the default.
     */
    @Override
    public int getItemPosition(Object object) {
        if (refreshPending) {
            if (!refreshedViews.contains(object)) {
                refreshedViews.add(object);
                // The pass ends once as many distinct objects as getCount have been seen; with 3
                // questions the third new object clears the flag. Until then, any page object not
                // yet recorded also gets POSITION_NONE.
                if (refreshedViews.size() == getCount()) {
                    refreshPending = false;
                }
                return POSITION_NONE;
            }
        }
        // The default PagerAdapter result is POSITION_UNCHANGED, which keeps the page as it is.
        return super.getItemPosition(object);
    }

    /**
     * Starts a refresh pass, so getItemPosition has every attached page rebuilt from the current
     * data.
     */
    @Override
    public void notifyDataSetChanged() {
        // The flag and the cleared list must be set before super, because super makes the
        // ViewPager call getItemPosition right away.
        refreshPending = true;
        refreshedViews.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Builds a new page for every call, with no view reuse, and returns the view itself as the
     * page key.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ExamQuestions question = questions.get(position);
        // Inflating with a null parent leaves the page to be added to the container by hand below.
        View itemView = LayoutInflater.from(context).inflate(R.layout.exam_mode_pager_item, null);
        ViewHolder viewHolder = createViewHolder(itemView);
        // A null question still adds an empty page, so the positions stay aligned with the list.
        if (question != null) {
            bindView(question, viewHolder);
        }
        container.addView(itemView);
        return itemView;
    }

    /**
     * Matches by identity, because instantiateItem returns the page View itself as the key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
