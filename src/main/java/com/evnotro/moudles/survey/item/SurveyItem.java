/*
 * Renders one survey question into a RecyclerView row whose layout holds four panels: option rows
 * for single or multiple choice, option rows plus a trailing "other" row with a text field, a
 * free-text answer box, and numbered ranking rows. bindData reads the question's type string,
 * shows the matching panel, hides the rest, and builds click listeners and text watchers over the
 * shared question object mData. Each click handler changes check flags, a running count, ranking
 * tags or the reply string while holding a lock on mData. It then sends EVENT_UPDATE_TYPE1 with
 * the row position, so the host can rebind the row and show the new state. Text watchers write
 * typed text straight back into mData. Two focus flags live on the item rather than the holder, so
 * focus requests outlast a rebind until clearEditTextFocus resets them.
 */
package com.evnotro.moudles.survey.item;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.survey.bean.SurveyQuestionDTO;
import com.evnotro.moudles.survey.bean.SurveyQuestionOptionDTO;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The question object is kept by BaseItem as mData and is shared by every listener bindData
 * creates. The two listener interfaces implemented here report the whole question rather than a
 * single option.
 */
public class SurveyItem extends BaseItem<SurveyQuestionDTO, SurveyItem.SurveyHolder> implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * EVENT_TYPE1 is sent by onClick and EVENT_TYPE2 by onLongClick; in both cases mData is the
	 * payload.
	 */
	public static final int EVENT_TYPE1 = 10001;
	public static final int EVENT_TYPE2 = 10002;
	/**
	 * 更新选项答案
	 */
	public static final int EVENT_UPDATE_TYPE1 = 20001;
	/**
	 * The callback stays null when the one-argument constructor is used, and every dispatch in
	 * this class checks for that first.
	 */
	private ItemEvent itemEvent;

	/**
	 * With no callback, clicks still change mData, but nothing is notified. Because handlers
	 * compare against values captured at bind time, the row shows stale state until it is rebound
	 * by other means.
	 */
	public SurveyItem(SurveyQuestionDTO data) {
		super(data);
	}

	/**
	 * The callback passed here receives every event this item raises, including the row position
	 * parsed from the item view's tag.
	 */
	public SurveyItem(SurveyQuestionDTO data, ItemEvent itemEvent) {
		super(data);
		this.itemEvent = itemEvent;
	}

	/**
	 * 是否需要获取other 焦点
	 */
	private boolean isNeedFocus_edt_others = false;
	/**
	 * Set when the answer field is tapped and read on the next bind to decide whether that field
	 * requests focus. Like the "other" flag, it is item state, so it survives the row's views
	 * being recycled and rebound.
	 */
	private boolean isNeedFocus_edt_Content = false;

	/**
	 * Setting the flag changes nothing on screen by itself. Only the next bindData call acts on
	 * it.
	 */
	private void edt_othersFocus(boolean f) {
		isNeedFocus_edt_others = f;
	}

	/**
	 * As with the "other" flag, this takes effect only when bindData runs again for this item.
	 */
	private void edt_ContentFocus(boolean f) {
		isNeedFocus_edt_Content = f;
	}

	/*清除EditText焦点*/
	public void clearEditTextFocus() {
		// A null type throws NullPointerException at the equals calls below. Only type "3" clears
		// the "other" flag and only type "2" clears the answer flag; other types change nothing.
		// The field loses focus only when the row is next bound, because the flags are read there.
		String type = mData.getType();
		Log.e("SurveyItem", "clearFocus: type==" + type);
		if (type.equals("3")) {
			edt_othersFocus(false);
		}
		if (type.equals("2")) {
			edt_ContentFocus(false);
		}
	}

	/**
	 * Rebuilds the whole row on every bind. It runs one independent if/else block per panel, and
	 * each else hides its panel, so a recycled row never keeps another question type's panel
	 * visible. New listeners and watchers are attached on each bind, and they capture the option
	 * object and its check flag or tag as they were at that moment.
	 */
	@Override
	public void bindData(final SurveyHolder viewHolder, int position) {

		// Every handler below reads this tag with Integer.parseInt when clicked, not when created.
		// A listener therefore reports the position from the most recent bind of this view.
		viewHolder.itemView.setTag(String.valueOf(position));
		// Any value other than "1" hides the marker, and a null value throws NullPointerException.
		if (mData.getRequired().equals("1")) {//是否必答
			viewHolder.txt_xing.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txt_xing.setVisibility(View.GONE);
		}
		// Concatenating with an empty string turns a null sequence number or title into the text
		// "null" rather than throwing.
		viewHolder.txt_seq.setText(mData.getSeq() + "");//顺序号
		viewHolder.txt_title.setText(mData.getTitle() + "");//问题标题
		// "0" and "1" are the choice types, "3" is choice with a trailing "other" option, "2" is
		// the answer box and "4" is ranking, as the blocks below test.
		final String type = mData.getType();//题型
		//单选  多选
		if (type.equals("0")
				|| type.equals("1")) {
			// The choice panel is reused by type "3" as well. That block shows it again after the
			// else branch here has hidden it for every type other than "0" and "1".
			viewHolder.slect_ll.setVisibility(View.VISIBLE);

			// Hiding all ten option rows first means a recycled row that showed more options
			// before shows only as many as this question has.
			hideAllSelectSubView(viewHolder);

			//单选 当多选数为0时，表示无限个选择
			final int chooseNumMax = mData.getChooseNumMax() == 0 ? mData.getOptionNum() : mData.getChooseNumMax();
			// The cap computed just above treats 0 as no cap and substitutes the option count. For
			// example, a cap of 0 with 5 options gives 5, and a cap of 2 stays 2. The
			// single-choice handlers ignore the cap.
			final List<SurveyQuestionOptionDTO> optionDTOList = ((SurveyQuestionDTO) mData).getOptionDTOList();
			// The index selects one of ten fixed row slots in the holder. Options past index 9
			// match no branch and get no row.
			for (int i = 0; i < optionDTOList.size(); i++) {
				final SurveyQuestionOptionDTO surveyQuestionOptionDTO = optionDTOList.get(i);
				// Handlers compare against this bind-time value, not the option's current flag.
				// The row must be rebound after a click for the next click on the same option to
				// toggle back. A null check value throws NullPointerException when unboxed by the
				// comparisons.
				final Integer check = surveyQuestionOptionDTO.getCheck();
				if (i == 0) {
					viewHolder.slect_ll_op_1.setVisibility(View.VISIBLE);

					// This handler is repeated almost line for line for slots two to ten,
					// differing only in the view fields used and in the nested locks this first
					// copy adds.
					viewHolder.slect_ll_op_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The nested synchronized blocks on the same mData are reentrant, so
							// they add no waiting. All changes to the option list and counter
							// happen inside the outer lock.
							synchronized (mData) {
								if (type.equals("0")) {//单选
									synchronized (mData) {
										// Single choice clears every option, then sets this one
										// from its captured flag. If A is checked and B is
										// clicked, A becomes 0 and B becomes 1. Clicking the
										// already checked A clears everything and leaves A at 0,
										// so no option is selected.
										clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
										} else {
											surveyQuestionOptionDTO.setCheck(1);
										}

									}
								} else {
									//多选
									synchronized (mData) {
										// Writing the effective cap back into mData makes a stored
										// 0 become the option count after the first multi-choice
										// click.
										mData.setChooseNumMax(chooseNumMax);
										// The chosen count is kept in mData, not recomputed from
										// the flags, so it must move in step with each flag change
										// below.
										int chooseindex = mData.getChoosedindex();

										// Below the cap, the click toggles freely. With a cap of 2
										// and a count of 1, clicking an unchecked option checks it
										// and the count becomes 2.
										if (chooseindex < chooseNumMax) {
											if (check == 1) {
												surveyQuestionOptionDTO.setCheck(0);
												chooseindex = chooseindex - 1;
											} else {
												surveyQuestionOptionDTO.setCheck(1);
												chooseindex = chooseindex + 1;
											}
											// The floor at zero stops the counter going negative
											// if an uncheck arrives while the stored count is
											// already 0.
											chooseindex = chooseindex < 0 ? 0 : chooseindex;
											mData.setChoosedindex(chooseindex);
										} else {
											//如果是选中状态，可以取消
											if (check == 1) {
												surveyQuestionOptionDTO.setCheck(0);
												chooseindex = chooseindex - 1;
												chooseindex = chooseindex < 0 ? 0 : chooseindex;
												mData.setChoosedindex(chooseindex);
											} else {
												// Returning inside the lock also skips the event
												// below, so refusing a check at the cap causes no
												// rebind.
												return;
											}
										}

									}
								}
							}
							// The event is sent after the lock is released. The host's handling
							// therefore never runs while mData is held here.
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					// The option text is concatenated with an empty string, so a null value shows
					// as "null".
					viewHolder.slect_ll_op_1_val.setText(surveyQuestionOptionDTO.getVal() + "");
					// x_p marks a checked option and x_n an unchecked one. Like the handler, the
					// icon reflects the flag captured at bind time.
					if (check == 1) {
						viewHolder.slect_ll_op_1_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_1_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 1) {
					// Second slot. It has the same single-choice and capped multi-choice rules as
					// the first, with only the outer lock.
					viewHolder.slect_ll_op_2.setVisibility(View.VISIBLE);

					viewHolder.slect_ll_op_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								// Clicking here when option one is checked clears option one and
								// checks option two, because the list is fully cleared before this
								// option is set.
								if (type.equals("0")) {//单选
									clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

									if (check == 1) {
										surveyQuestionOptionDTO.setCheck(0);
									} else {
										surveyQuestionOptionDTO.setCheck(1);
									}
								} else {
									mData.setChooseNumMax(chooseNumMax);
									int chooseindex = mData.getChoosedindex();
									// The cap compared here is the value captured at bind time. It
									// is also stored into mData, so all slots share one cap.
									if (chooseindex < chooseNumMax) {
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
										} else {
											surveyQuestionOptionDTO.setCheck(1);
											chooseindex = chooseindex + 1;
										}
										chooseindex = chooseindex < 0 ? 0 : chooseindex;
										mData.setChoosedindex(chooseindex);
									} else {
										//如果是选中状态，可以取消
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
											chooseindex = chooseindex < 0 ? 0 : chooseindex;
											mData.setChoosedindex(chooseindex);
										} else {
											// Leaving early at the cap means the image still shows
											// unchecked, since neither the flag nor the view
											// changed.
											return;
										}
									}
								}
							}
							if (itemEvent != null) {
								// The row position is parsed from the tag at click time, so the
								// event reports the row currently holding these views.
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_2_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_2_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_2_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 2) {
					// Third slot. Its text and icon come from the third option in the list.
					viewHolder.slect_ll_op_3.setVisibility(View.VISIBLE);

					viewHolder.slect_ll_op_3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								if (type.equals("0")) {//单选
									clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

									if (check == 1) {
										surveyQuestionOptionDTO.setCheck(0);
									} else {
										surveyQuestionOptionDTO.setCheck(1);
									}
								} else {
									mData.setChooseNumMax(chooseNumMax);
									int chooseindex = mData.getChoosedindex();
									// Tracing this slot with a cap of 3 and a count of 3, an
									// unchecked click returns without change, while a checked
									// click sets the flag to 0 and the count to 2.
									if (chooseindex < chooseNumMax) {
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
										} else {
											surveyQuestionOptionDTO.setCheck(1);
											chooseindex = chooseindex + 1;
										}
										chooseindex = chooseindex < 0 ? 0 : chooseindex;
										mData.setChoosedindex(chooseindex);
									} else {
										//如果是选中状态，可以取消
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
											chooseindex = chooseindex < 0 ? 0 : chooseindex;
											mData.setChoosedindex(chooseindex);
										} else {
											return;
										}
									}
								}
							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}

						}
					});
					// The text and icon are set after the listener, but their order relative to it
					// does not matter, because neither reads the other.
					viewHolder.slect_ll_op_3_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_3_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_3_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 3) {
					// Fourth slot. It is shown only when the list has at least four options, since
					// the loop reaches i == 3 only then.
					viewHolder.slect_ll_op_4.setVisibility(View.VISIBLE);

					viewHolder.slect_ll_op_4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								if (type.equals("0")) {//单选
									clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

									if (check == 1) {
										surveyQuestionOptionDTO.setCheck(0);
									} else {
										surveyQuestionOptionDTO.setCheck(1);
									}
								} else {
									mData.setChooseNumMax(chooseNumMax);
									int chooseindex = mData.getChoosedindex();
									// Tracing with a cap of 4 and a count of 0, a click checks
									// this option and stores a count of 1 in mData.
									if (chooseindex < chooseNumMax) {
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
										} else {
											surveyQuestionOptionDTO.setCheck(1);
											chooseindex = chooseindex + 1;
										}
										chooseindex = chooseindex < 0 ? 0 : chooseindex;
										mData.setChoosedindex(chooseindex);
									} else {
										//如果是选中状态，可以取消
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
											chooseindex = chooseindex < 0 ? 0 : chooseindex;
											mData.setChoosedindex(chooseindex);
										} else {
											return;
										}
									}
								}

							}

							if (itemEvent != null) {
								// Sent only when the option changed. The early return above skips
								// this line when the cap blocks a check.
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_4_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_4_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_4_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 4) {
					// Fifth slot. It has the same rules, and its flag and option are captured from
					// index 4.
					viewHolder.slect_ll_op_5.setVisibility(View.VISIBLE);

					viewHolder.slect_ll_op_5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								if (type.equals("0")) {//单选
									clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

									if (check == 1) {
										surveyQuestionOptionDTO.setCheck(0);
									} else {
										surveyQuestionOptionDTO.setCheck(1);
									}
								} else {
									mData.setChooseNumMax(chooseNumMax);
									int chooseindex = mData.getChoosedindex();
									// The counter tracks checks made through these handlers only.
									// A flag set elsewhere on mData is not reflected in it.
									if (chooseindex < chooseNumMax) {
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
										} else {
											surveyQuestionOptionDTO.setCheck(1);
											chooseindex = chooseindex + 1;
										}
										chooseindex = chooseindex < 0 ? 0 : chooseindex;
										mData.setChoosedindex(chooseindex);
									} else {
										//如果是选中状态，可以取消
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
											chooseindex = chooseindex < 0 ? 0 : chooseindex;
											mData.setChoosedindex(chooseindex);
										} else {
											return;
										}
									}
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_5_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_5_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_5_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 5) {
					// Sixth slot. Options from index 5 onward fill the lower half of the ten fixed
					// rows.
					viewHolder.slect_ll_op_6.setVisibility(View.VISIBLE);

					viewHolder.slect_ll_op_6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								if (type.equals("0")) {//单选
									clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

									if (check == 1) {
										surveyQuestionOptionDTO.setCheck(0);
									} else {
										surveyQuestionOptionDTO.setCheck(1);
									}
								} else {
									mData.setChooseNumMax(chooseNumMax);
									int chooseindex = mData.getChoosedindex();
									// With a cap of 6, the sixth check is accepted from a count of
									// 5 and leaves the count at 6, the limit.
									if (chooseindex < chooseNumMax) {
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
										} else {
											surveyQuestionOptionDTO.setCheck(1);
											chooseindex = chooseindex + 1;
										}
										chooseindex = chooseindex < 0 ? 0 : chooseindex;
										mData.setChoosedindex(chooseindex);
									} else {
										//如果是选中状态，可以取消
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
											chooseindex = chooseindex < 0 ? 0 : chooseindex;
											mData.setChoosedindex(chooseindex);
										} else {
											return;
										}
									}
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_6_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_6_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_6_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 6) {
					// Seventh slot. Its handler mirrors the ones above.
					viewHolder.slect_ll_op_7.setVisibility(View.VISIBLE);

					viewHolder.slect_ll_op_7.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								if (type.equals("0")) {//单选
									clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

									if (check == 1) {
										surveyQuestionOptionDTO.setCheck(0);
									} else {
										surveyQuestionOptionDTO.setCheck(1);
									}
								} else {
									mData.setChooseNumMax(chooseNumMax);
									int chooseindex = mData.getChoosedindex();
									// The comparison uses strictly less than, so a count equal to
									// the cap blocks new checks but still lets checked options be
									// unchecked.
									if (chooseindex < chooseNumMax) {
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
										} else {
											surveyQuestionOptionDTO.setCheck(1);
											chooseindex = chooseindex + 1;
										}
										chooseindex = chooseindex < 0 ? 0 : chooseindex;
										mData.setChoosedindex(chooseindex);
									} else {
										//如果是选中状态，可以取消
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
											chooseindex = chooseindex < 0 ? 0 : chooseindex;
											mData.setChoosedindex(chooseindex);
										} else {
											return;
										}
									}
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_7_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_7_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_7_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 7) {
					// Eighth slot. It has the same handler shape as the earlier slots.
					viewHolder.slect_ll_op_8.setVisibility(View.VISIBLE);

					viewHolder.slect_ll_op_8.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								if (type.equals("0")) {//单选
									clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

									if (check == 1) {
										surveyQuestionOptionDTO.setCheck(0);
									} else {
										surveyQuestionOptionDTO.setCheck(1);
									}
								} else {
									mData.setChooseNumMax(chooseNumMax);
									int chooseindex = mData.getChoosedindex();
									// The single-choice branch above ignores this counter
									// entirely, so switching a question's type between binds could
									// leave a stale count in mData.
									if (chooseindex < chooseNumMax) {
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
										} else {
											surveyQuestionOptionDTO.setCheck(1);
											chooseindex = chooseindex + 1;
										}
										chooseindex = chooseindex < 0 ? 0 : chooseindex;
										mData.setChoosedindex(chooseindex);
									} else {
										//如果是选中状态，可以取消
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
											chooseindex = chooseindex < 0 ? 0 : chooseindex;
											mData.setChoosedindex(chooseindex);
										} else {
											return;
										}
									}
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_8_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_8_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_8_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 8) {
					// Ninth slot. It is filled from index 8 of the option list.
					viewHolder.slect_ll_op_9.setVisibility(View.VISIBLE);

					viewHolder.slect_ll_op_9.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								if (type.equals("0")) {//单选
									clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

									if (check == 1) {
										surveyQuestionOptionDTO.setCheck(0);
									} else {
										surveyQuestionOptionDTO.setCheck(1);
									}
								} else {
									mData.setChooseNumMax(chooseNumMax);
									int chooseindex = mData.getChoosedindex();
									// With the cap of 9 and a count of 8, the next check succeeds
									// and later unchecked clicks return early.
									if (chooseindex < chooseNumMax) {
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
										} else {
											surveyQuestionOptionDTO.setCheck(1);
											chooseindex = chooseindex + 1;
										}
										chooseindex = chooseindex < 0 ? 0 : chooseindex;
										mData.setChoosedindex(chooseindex);
									} else {
										//如果是选中状态，可以取消
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
											chooseindex = chooseindex < 0 ? 0 : chooseindex;
											mData.setChoosedindex(chooseindex);
										} else {
											return;
										}
									}
								}
							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_9_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_9_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_9_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 9) {
					// Tenth slot, the last row slot in the holder. An eleventh or later option has
					// no row.
					viewHolder.slect_ll_op_10.setVisibility(View.VISIBLE);

					viewHolder.slect_ll_op_10.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								if (type.equals("0")) {//单选
									clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

									if (check == 1) {
										surveyQuestionOptionDTO.setCheck(0);
									} else {
										surveyQuestionOptionDTO.setCheck(1);
									}
								} else {
									mData.setChooseNumMax(chooseNumMax);
									int chooseindex = mData.getChoosedindex();
									// Tracing the tenth slot with a cap of 10, every option can be
									// checked because the count never exceeds the number of
									// options shown.
									if (chooseindex < chooseNumMax) {
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
										} else {
											surveyQuestionOptionDTO.setCheck(1);
											chooseindex = chooseindex + 1;
										}
										chooseindex = chooseindex < 0 ? 0 : chooseindex;
										mData.setChoosedindex(chooseindex);
									} else {
										//如果是选中状态，可以取消
										if (check == 1) {
											surveyQuestionOptionDTO.setCheck(0);
											chooseindex = chooseindex - 1;
											chooseindex = chooseindex < 0 ? 0 : chooseindex;
											mData.setChoosedindex(chooseindex);
										} else {
											return;
										}
									}
								}

							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_10_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_10_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_10_img.setImageResource(R.mipmap.x_n);
					}
				}
			}

		} else {
			// Hiding the choice panel here happens before the type "3" block, which depends on
			// this order to show it again afterwards.
			viewHolder.slect_ll.setVisibility(View.GONE);
		}


		//填空
		if (type.equals("3")) {

			//选择题 填空 多选 单选

			viewHolder.slect_ll.setVisibility(View.VISIBLE);
			// The "other" row is shown together with the choice panel. In the else branch further
			// down it is hidden for every type except "3".
			viewHolder.select_tk_ll.setVisibility(View.VISIBLE);
			// The same ten slots are reused for the ordinary options of this type.
			hideAllSelectSubView(viewHolder);
			final List<SurveyQuestionOptionDTO> optionDTOList = ((SurveyQuestionDTO) mData).getOptionDTOList();
			// The loop stops one short of the end because the last option is drawn in the separate
			// "other" row. With 4 options, indices 0 to 2 fill slots one to three and index 3 goes
			// to that row. An empty list skips the loop, and the get at size minus one below then
			// throws IndexOutOfBoundsException.
			for (int i = 0; i < optionDTOList.size() - 1; i++) {
				final SurveyQuestionOptionDTO surveyQuestionOptionDTO = optionDTOList.get(i);
				// As in the choice panel, this flag is fixed at bind time, and a null flag throws
				// when compared.
				final Integer check = surveyQuestionOptionDTO.getCheck();
				if (i == 0) {
					viewHolder.slect_ll_op_1.setVisibility(View.VISIBLE);

					// Every handler in this type is single choice. It clears all options,
					// including the "other" option, then toggles this one, and it keeps no count
					// or cap.
					viewHolder.slect_ll_op_1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								// Clearing the whole list here also unchecks the trailing "other"
								// option when an ordinary option is picked.
								clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

								if (check == 1) {
									surveyQuestionOptionDTO.setCheck(0);
								} else {
									surveyQuestionOptionDTO.setCheck(1);
								}

							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_1_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_1_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_1_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 1) {
					viewHolder.slect_ll_op_2.setVisibility(View.VISIBLE);

					// Second slot for this type. It has the same clear-then-toggle rule.
					viewHolder.slect_ll_op_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

								// If the second option was checked at bind time, clicking it
								// leaves every option unchecked.
								if (check == 1) {
									surveyQuestionOptionDTO.setCheck(0);
								} else {
									surveyQuestionOptionDTO.setCheck(1);
								}

							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_2_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_2_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_2_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 2) {
					viewHolder.slect_ll_op_3.setVisibility(View.VISIBLE);

					// Third slot. The option is taken from index 2 of the list, and the event
					// still reports the row position.
					viewHolder.slect_ll_op_3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

								if (check == 1) {
									surveyQuestionOptionDTO.setCheck(0);
								} else {
									surveyQuestionOptionDTO.setCheck(1);
								}

							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}

						}
					});
					viewHolder.slect_ll_op_3_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_3_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_3_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 3) {
					viewHolder.slect_ll_op_4.setVisibility(View.VISIBLE);

					// Fourth slot. It is reached only when the list has at least five options,
					// since the last one is reserved for the "other" row.
					viewHolder.slect_ll_op_4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

								if (check == 1) {
									surveyQuestionOptionDTO.setCheck(0);
								} else {
									surveyQuestionOptionDTO.setCheck(1);
								}

							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_4_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_4_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_4_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 4) {
					viewHolder.slect_ll_op_5.setVisibility(View.VISIBLE);

					// Fifth slot. The handler has the same shape.
					viewHolder.slect_ll_op_5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

								if (check == 1) {
									surveyQuestionOptionDTO.setCheck(0);
								} else {
									surveyQuestionOptionDTO.setCheck(1);
								}

							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_5_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_5_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_5_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 5) {
					viewHolder.slect_ll_op_6.setVisibility(View.VISIBLE);

					// Sixth slot. It is filled from index 5 when the list has seven or more
					// options.
					viewHolder.slect_ll_op_6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

								if (check == 1) {
									surveyQuestionOptionDTO.setCheck(0);
								} else {
									surveyQuestionOptionDTO.setCheck(1);
								}

							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_6_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_6_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_6_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 6) {
					viewHolder.slect_ll_op_7.setVisibility(View.VISIBLE);

					// Seventh slot. The handler has the same shape.
					viewHolder.slect_ll_op_7.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

								if (check == 1) {
									surveyQuestionOptionDTO.setCheck(0);
								} else {
									surveyQuestionOptionDTO.setCheck(1);
								}

							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_7_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_7_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_7_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 7) {
					viewHolder.slect_ll_op_8.setVisibility(View.VISIBLE);

					// Eighth slot. The handler has the same shape.
					viewHolder.slect_ll_op_8.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

								if (check == 1) {
									surveyQuestionOptionDTO.setCheck(0);
								} else {
									surveyQuestionOptionDTO.setCheck(1);
								}

							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_8_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_8_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_8_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 8) {
					viewHolder.slect_ll_op_9.setVisibility(View.VISIBLE);

					// Ninth slot. The handler has the same shape.
					viewHolder.slect_ll_op_9.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

								if (check == 1) {
									surveyQuestionOptionDTO.setCheck(0);
								} else {
									surveyQuestionOptionDTO.setCheck(1);
								}

							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_9_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_9_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_9_img.setImageResource(R.mipmap.x_n);
					}
				} else if (i == 9) {
					viewHolder.slect_ll_op_10.setVisibility(View.VISIBLE);

					// Tenth slot. It is reached only with eleven or more options, because the loop
					// ends at size minus two.
					viewHolder.slect_ll_op_10.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

								if (check == 1) {
									surveyQuestionOptionDTO.setCheck(0);
								} else {
									surveyQuestionOptionDTO.setCheck(1);
								}

							}
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.slect_ll_op_10_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (check == 1) {
						viewHolder.slect_ll_op_10_img.setImageResource(R.mipmap.x_p);
					} else {
						viewHolder.slect_ll_op_10_img.setImageResource(R.mipmap.x_n);
					}
				}
			}

			// This last option is the one the "other" row and its text field toggle.
			final SurveyQuestionOptionDTO lastSurveyQuestionOptionDTO
					= ((SurveyQuestionDTO) mData).getOptionDTOList().get(optionDTOList.size() - 1);
			// This flag is also captured at bind time. Both the text field and the row handler
			// below compare against it.
			final Integer check = lastSurveyQuestionOptionDTO.getCheck();


			// Tapping the text field toggles the "other" option like the row does, but it does not
			// set the focus flag. Focus after the rebind therefore follows only whatever the flag
			// already holds.
			viewHolder.edt_others.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					synchronized (mData) {
						synchronized (mData) {
							clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

							if (check == 1) {
								lastSurveyQuestionOptionDTO.setCheck(0);
							} else {
								lastSurveyQuestionOptionDTO.setCheck(1);
							}
						}
					}
					if (itemEvent != null) {
						itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
					}
				}
			});

			// Tapping the row, unlike the field, also asks for the text field to be focused on the
			// next bind.
			viewHolder.select_tk_ll_op_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					synchronized (mData) {
						synchronized (mData) {
							clearSelectAll(((SurveyQuestionDTO) mData).getOptionDTOList());

							if (check == 1) {
								lastSurveyQuestionOptionDTO.setCheck(0);
							} else {
								lastSurveyQuestionOptionDTO.setCheck(1);
							}
						}
					}
					// The flag is set before the event so that a rebind triggered by the event
					// already sees it and requests focus.
					edt_othersFocus(true);
					if (itemEvent != null) {
						itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
					}
				}
			});


			// The label shows the last option's own text. Nothing typed into the field is copied
			// here.
			viewHolder.select_tk_ll_op_1_val.setText(lastSurveyQuestionOptionDTO.getVal() + "");
			// The icon follows the bind-time flag, with x_p for checked and x_n otherwise.
			if (check == 1) {

				viewHolder.select_tk_ll_op_1_img.setImageResource(R.mipmap.x_p);
			} else {
				viewHolder.select_tk_ll_op_1_img.setImageResource(R.mipmap.x_n);
			}


			//设置可输入字符的字数
			final int num = mData.getOthersLenth();

			// Filters run in array order. A chunk containing a matched character is dropped before
			// the length limit applies. The limit comes from the question, and a limit of 0
			// rejects all typed input.
			viewHolder.edt_others.setFilters(
					new InputFilter[]{
							inputFilter,//首先配表情过滤
							new InputFilter.LengthFilter(num)//然后配可输入字符的字数过滤
					}
			);

			// Removing the watcher stored on the holder before adding a new one stops a recycled
			// field from carrying watchers that write into the previous question's mData.
			viewHolder.edt_others.removeTextChangedListener(viewHolder.othersWatcher);
			// The assignment inside the call keeps the new watcher on the holder so the next bind
			// can remove it.
			viewHolder.edt_others.addTextChangedListener(viewHolder.othersWatcher = new TextWatcher() {
				// This holds the latest text reported by onTextChanged, and afterTextChanged
				// compares its length to the limit.
				private CharSequence wordNum;// 记录输入的字数
				private int selectionStart;
				private int selectionEnd;

				/**
				 * s 变化之前的数据
				 * start 被替换的起始点
				 * count 被替换掉数量
				 * after  替换的数量
				 */
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				/*s 变化之后的数据
				 * start 增加起始点
				 * before 删除了之前数量
				 * count 增加的字符的数量
				 * */
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// This is the full new text, not just the inserted part, so its length is the
					// field's total length.
					wordNum = s;
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The cursor is read after the change, and the branch below trims from it when
					// the text is longer than the limit. The length filter normally keeps the text
					// within the limit.
					selectionStart = viewHolder.edt_others.getSelectionStart();
					selectionEnd = viewHolder.edt_others.getSelectionEnd();
					if (wordNum.length() > num) {
						//删除多余输入的字（不会显示出来）
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						viewHolder.edt_others.setText(s);
						viewHolder.edt_others.setSelection(tempSelection);//恢复光标位置
					}
					// Every edit, including deletion to empty, overwrites the stored "other" text
					// under the same lock the click handlers use.
					synchronized (mData) {
						mData.setOthers(StringUtil.parseStr(s.toString()));
					}
				}
			});
			// Reading the flag here is what makes the focus request from the "other" row take
			// effect after the rebind. Otherwise the field drops focus, so a recycled row does not
			// keep the cursor.
			if(isNeedFocus_edt_others){
				viewHolder.edt_others.setFocusable(true);
				viewHolder.edt_others.setFocusableInTouchMode(true);
				viewHolder.edt_others.requestFocus();
			}else{
				viewHolder.edt_others.clearFocus();
			}

		} else {
			// Hidden for all types except "3". Type "3" itself reaches this point only through the
			// if branch.
			viewHolder.select_tk_ll.setVisibility(View.GONE);
		}

		//回答题
		if (type.equals("2")) {
			// Each type block shows or hides only its own panel, so the answer box is independent
			// of the choice and ranking panels.
			viewHolder.tk_rl.setVisibility(View.VISIBLE);

			//4行 1行大约22个字  就是4*22=88
			final int num = mData.getAnswerLine() * 22;//设置可输入字符的字数

			// The counter starts at zero on each bind and changes only when the text changes. For
			// example, 4 answer lines give a limit of 4 × 22 = 88 and a label of "0/88".
			viewHolder.conentNum.setText("0" + "/" + num);


			// These are the same two filters as the "other" field: the shared emoji filter first,
			// then a length limit derived from the answer line count.
			viewHolder.edt_Content.setFilters(
					new InputFilter[]{
							inputFilter,//首先配表情过滤
							new InputFilter.LengthFilter(num)//然后配可输入字符的字数过滤
					}
			);
			// Removing the held watcher first keeps exactly one watcher per field across rebinds.
			viewHolder.edt_Content.removeTextChangedListener(viewHolder.contentWatcher);
			viewHolder.edt_Content.addTextChangedListener(viewHolder.contentWatcher = new TextWatcher() {

				// This watcher keeps its own copy of the latest text. The "other" field's watcher
				// is a separate instance.
				private CharSequence wordNum;// 记录输入的字数
				private int selectionStart;
				private int selectionEnd;

				/**
				 * s 变化之前的数据
				 * start 被替换的起始点
				 * count 被替换掉数量
				 * after 替换的数量
				 */
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				/*
				 * s 变化之后的数据
				 * start 增加起始点
				 * before 删除了之前数量
				 * count 增加的字符的数量
				 * */
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The whole text after the change is recorded here for the length check that
					// follows.
					wordNum = s;
				}

				@Override
				public void afterTextChanged(Editable s) {
					// has is the number of characters still free, so num minus has is simply the
					// current length. With a limit of 88 and 10 characters, has is 78 and the
					// label reads "10/88".
					int length = s.length();

					int has = num - length;
					viewHolder.conentNum.setText((num - has) + "" + "/" + num);


					// The cursor position drives the same over-limit trim as the "other" field.
					selectionStart = viewHolder.edt_Content.getSelectionStart();
					selectionEnd = viewHolder.edt_Content.getSelectionEnd();
					if (wordNum.length() > num) {
						//删除多余输入的字（不会显示出来）
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						viewHolder.edt_Content.setText(s);
						viewHolder.edt_Content.setSelection(tempSelection);//恢复光标位置
					}
					// The whole text becomes the reply value, replacing any earlier reply for this
					// question.
					synchronized (mData) {
						mData.setReplyVal(StringUtil.parseStr(s.toString()));
					}

				}
			});


			// Set by tapping the field below and cleared by clearEditTextFocus. Without the flag,
			// the field drops focus on each bind.
			if(isNeedFocus_edt_Content){
				viewHolder.edt_Content.setFocusable(true);
				viewHolder.edt_Content.setFocusableInTouchMode(true);
				viewHolder.edt_Content.requestFocus();
			}else{
				viewHolder.edt_Content.clearFocus();
			}

			// The tap only records the wish for focus. No event is sent, so the flag acts on
			// whatever bind comes next.
			viewHolder.edt_Content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					edt_ContentFocus(true);
				}
			});

		} else {
			// Hidden for all types except "2".
			viewHolder.tk_rl.setVisibility(View.GONE);
		}

		//排序题
		if (type.equals("4")) {

			// Ranking uses its own ten slots, each with an extra label that shows the option's
			// rank number.
			viewHolder.sort_ll.setVisibility(View.VISIBLE);

			// Hiding all ranking rows first keeps a recycled row from showing leftover options.
			hideAllSortSubView(viewHolder);

			// This uses the same cap rule as the choice panel: a stored 0 means all options can be
			// ranked.
			final int chooseNumMax = mData.getChooseNumMax() == 0 ? mData.getOptionNum() : mData.getChooseNumMax();
			final List<SurveyQuestionOptionDTO> optionDTOList = ((SurveyQuestionDTO) mData).getOptionDTOList();
			for (int i = 0; i < optionDTOList.size(); i++) {
				final SurveyQuestionOptionDTO surveyQuestionOptionDTO = optionDTOList.get(i);
				// The tag is the option's rank, with 0 meaning unranked. It is captured at bind
				// time, and a null tag throws when compared.
				final Integer tag = surveyQuestionOptionDTO.getTag();


				if (i == 0) {
					viewHolder.sort_ll_op_1.setVisibility(View.VISIBLE);

					View.OnClickListener onClickListener;
					// Only this first slot writes the effective cap back into mData. The other
					// nine compare against the captured value without storing it.
					viewHolder.sort_ll_op_1.setOnClickListener(onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {

								mData.setChooseNumMax(chooseNumMax);
								// The chosen count doubles as the highest rank handed out so far.
								int curTag = mData.getChoosedindex();
								// Below the cap, the next rank is given out. An already ranked
								// option whose tag is at or below the current rank is ignored, and
								// the early returns skip the event.
								if (curTag < chooseNumMax) {
									//已排序且序号不大于当前序号时不处理
									if (tag != 0) {
										if (tag == curTag) {
											return;
										}
										if (tag <= curTag) {
											return;
										}
									}
									// For example, with a cap of 3, clicking the option with seq 2
									// first gives it rank 1 and a reply of "2,". Clicking seq 1
									// next gives rank 2 and a reply of "2,1,".
									curTag += 1;
									mData.setChoosedindex(curTag);
									surveyQuestionOptionDTO.setTag(curTag);

									// Ranks are recorded in the reply as option seq values in
									// click order, each followed by a comma.
									String parseStr = StringUtil.parseStr(mData.getReplyVal());
									mData.setReplyVal(parseStr + surveyQuestionOptionDTO.getSeq() + ",");
								} else {
									// At the cap, any click restarts the ranking: all tags are
									// cleared, this option becomes rank 1 and the reply is
									// replaced. With a cap of 3 after three ranks, clicking seq 3
									// gives a reply of "3,".
									clearALLTag(((SurveyQuestionDTO) mData).getOptionDTOList());
									mData.setChoosedindex(1);
									surveyQuestionOptionDTO.setTag(1);
									mData.setReplyVal(surveyQuestionOptionDTO.getSeq() + ",");
								}

							}

							// The row is rebound through this event so the rank labels and icons
							// show the new tags.
							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});

					viewHolder.sort_ll_op_1_val.setText(surveyQuestionOptionDTO.getVal() + "");
					// An unranked option shows z_n with an empty label. A ranked one shows z_p and
					// its rank number.
					if (tag == 0) {
						viewHolder.sort_ll_op_1_img.setImageResource(R.mipmap.z_n);
						viewHolder.sort_ll_op_1_tag.setText("");
					} else {
						viewHolder.sort_ll_op_1_img.setImageResource(R.mipmap.z_p);
						viewHolder.sort_ll_op_1_tag.setText(tag + "");
					}
				} else if (i == 1) {
					viewHolder.sort_ll_op_2.setVisibility(View.VISIBLE);

					// Second ranking slot. Unlike the first, it does not write the cap into mData.
					viewHolder.sort_ll_op_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {


								// The same rank counter is shared across all slots through mData,
								// so ranks stay in sequence whichever option is clicked.
								int curTag = mData.getChoosedindex();
								if (curTag < chooseNumMax) {
									//已排序且序号不大于当前序号时不处理
									if (tag != 0) {
										if (tag == curTag) {
											return;
										}
										if (tag <= curTag) {
											return;
										}
									}
									curTag += 1;
									mData.setChoosedindex(curTag);
									surveyQuestionOptionDTO.setTag(curTag);

									String parseStr = StringUtil.parseStr(mData.getReplyVal());
									mData.setReplyVal(parseStr + surveyQuestionOptionDTO.getSeq() + ",");
								} else {
									clearALLTag(((SurveyQuestionDTO) mData).getOptionDTOList());
									mData.setChoosedindex(1);
									surveyQuestionOptionDTO.setTag(1);
									mData.setReplyVal(surveyQuestionOptionDTO.getSeq() + ",");
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});

					viewHolder.sort_ll_op_2_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (tag == 0) {
						viewHolder.sort_ll_op_2_img.setImageResource(R.mipmap.z_n);
						viewHolder.sort_ll_op_2_tag.setText("");
					} else {
						viewHolder.sort_ll_op_2_img.setImageResource(R.mipmap.z_p);
						viewHolder.sort_ll_op_2_tag.setText(tag + "");
					}


				} else if (i == 2) {
					viewHolder.sort_ll_op_3.setVisibility(View.VISIBLE);

					// Third ranking slot. It has the same rank rules.
					viewHolder.sort_ll_op_3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {


								int curTag = mData.getChoosedindex();
								// Tracing this slot with a cap of 2 and a current rank of 2, the
								// click restarts ranking and makes this option rank 1.
								if (curTag < chooseNumMax) {
									//已排序且序号不大于当前序号时不处理
									if (tag != 0) {
										if (tag == curTag) {
											return;
										}
										if (tag <= curTag) {
											return;
										}
									}
									curTag += 1;
									mData.setChoosedindex(curTag);
									surveyQuestionOptionDTO.setTag(curTag);

									String parseStr = StringUtil.parseStr(mData.getReplyVal());
									mData.setReplyVal(parseStr + surveyQuestionOptionDTO.getSeq() + ",");
								} else {
									clearALLTag(((SurveyQuestionDTO) mData).getOptionDTOList());
									mData.setChoosedindex(1);
									surveyQuestionOptionDTO.setTag(1);
									mData.setReplyVal(surveyQuestionOptionDTO.getSeq() + ",");
								}


							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});

					viewHolder.sort_ll_op_3_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (tag == 0) {
						viewHolder.sort_ll_op_3_img.setImageResource(R.mipmap.z_n);
						viewHolder.sort_ll_op_3_tag.setText("");
					} else {
						viewHolder.sort_ll_op_3_img.setImageResource(R.mipmap.z_p);
						viewHolder.sort_ll_op_3_tag.setText(tag + "");
					}
				} else if (i == 3) {
					viewHolder.sort_ll_op_4.setVisibility(View.VISIBLE);

					// Fourth ranking slot. The handler has the same shape.
					viewHolder.sort_ll_op_4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								int curTag = mData.getChoosedindex();
								if (curTag < chooseNumMax) {
									//已排序且序号不大于当前序号时不处理
									if (tag != 0) {
										if (tag == curTag) {
											return;
										}
										if (tag <= curTag) {
											return;
										}
									}
									curTag += 1;
									mData.setChoosedindex(curTag);
									surveyQuestionOptionDTO.setTag(curTag);

									String parseStr = StringUtil.parseStr(mData.getReplyVal());
									mData.setReplyVal(parseStr + surveyQuestionOptionDTO.getSeq() + ",");
								} else {
									clearALLTag(((SurveyQuestionDTO) mData).getOptionDTOList());
									mData.setChoosedindex(1);
									surveyQuestionOptionDTO.setTag(1);
									mData.setReplyVal(surveyQuestionOptionDTO.getSeq() + ",");
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});

					viewHolder.sort_ll_op_4_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (tag == 0) {
						viewHolder.sort_ll_op_4_img.setImageResource(R.mipmap.z_n);
						viewHolder.sort_ll_op_4_tag.setText("");
					} else {
						viewHolder.sort_ll_op_4_img.setImageResource(R.mipmap.z_p);
						viewHolder.sort_ll_op_4_tag.setText(tag + "");
					}
				} else if (i == 4) {
					viewHolder.sort_ll_op_5.setVisibility(View.VISIBLE);

					// Fifth ranking slot. The handler has the same shape.
					viewHolder.sort_ll_op_5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								int curTag = mData.getChoosedindex();
								if (curTag < chooseNumMax) {
									//已排序且序号不大于当前序号时不处理
									if (tag != 0) {
										if (tag == curTag) {
											return;
										}
										if (tag <= curTag) {
											return;
										}
									}
									curTag += 1;
									mData.setChoosedindex(curTag);
									surveyQuestionOptionDTO.setTag(curTag);

									String parseStr = StringUtil.parseStr(mData.getReplyVal());
									mData.setReplyVal(parseStr + surveyQuestionOptionDTO.getSeq() + ",");
								} else {
									clearALLTag(((SurveyQuestionDTO) mData).getOptionDTOList());
									mData.setChoosedindex(1);
									surveyQuestionOptionDTO.setTag(1);
									mData.setReplyVal(surveyQuestionOptionDTO.getSeq() + ",");
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});

					viewHolder.sort_ll_op_5_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (tag == 0) {
						viewHolder.sort_ll_op_5_img.setImageResource(R.mipmap.z_n);
						viewHolder.sort_ll_op_5_tag.setText("");
					} else {
						viewHolder.sort_ll_op_5_img.setImageResource(R.mipmap.z_p);
						viewHolder.sort_ll_op_5_tag.setText(tag + "");
					}
				} else if (i == 5) {
					viewHolder.sort_ll_op_6.setVisibility(View.VISIBLE);

					// Sixth ranking slot. The handler has the same shape.
					viewHolder.sort_ll_op_6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								int curTag = mData.getChoosedindex();
								if (curTag < chooseNumMax) {
									//已排序且序号不大于当前序号时不处理
									if (tag != 0) {
										if (tag == curTag) {
											return;
										}
										if (tag <= curTag) {
											return;
										}
									}
									curTag += 1;
									mData.setChoosedindex(curTag);
									surveyQuestionOptionDTO.setTag(curTag);

									String parseStr = StringUtil.parseStr(mData.getReplyVal());
									mData.setReplyVal(parseStr + surveyQuestionOptionDTO.getSeq() + ",");
								} else {
									clearALLTag(((SurveyQuestionDTO) mData).getOptionDTOList());
									mData.setChoosedindex(1);
									surveyQuestionOptionDTO.setTag(1);
									mData.setReplyVal(surveyQuestionOptionDTO.getSeq() + ",");
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.sort_ll_op_6_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (tag == 0) {
						viewHolder.sort_ll_op_6_img.setImageResource(R.mipmap.z_n);
						viewHolder.sort_ll_op_6_tag.setText("");
					} else {
						viewHolder.sort_ll_op_6_img.setImageResource(R.mipmap.z_p);
						viewHolder.sort_ll_op_6_tag.setText(tag + "");
					}
				} else if (i == 6) {
					viewHolder.sort_ll_op_7.setVisibility(View.VISIBLE);
					// Seventh ranking slot. The handler has the same shape.
					viewHolder.sort_ll_op_7.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								int curTag = mData.getChoosedindex();
								if (curTag < chooseNumMax) {
									//已排序且序号不大于当前序号时不处理
									if (tag != 0) {
										if (tag == curTag) {
											return;
										}
										if (tag <= curTag) {
											return;
										}
									}
									curTag += 1;
									mData.setChoosedindex(curTag);
									surveyQuestionOptionDTO.setTag(curTag);

									String parseStr = StringUtil.parseStr(mData.getReplyVal());
									mData.setReplyVal(parseStr + surveyQuestionOptionDTO.getSeq() + ",");
								} else {
									clearALLTag(((SurveyQuestionDTO) mData).getOptionDTOList());
									mData.setChoosedindex(1);
									surveyQuestionOptionDTO.setTag(1);
									mData.setReplyVal(surveyQuestionOptionDTO.getSeq() + ",");
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.sort_ll_op_7_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (tag == 0) {
						viewHolder.sort_ll_op_7_img.setImageResource(R.mipmap.z_n);
						viewHolder.sort_ll_op_7_tag.setText("");
					} else {
						viewHolder.sort_ll_op_7_img.setImageResource(R.mipmap.z_p);
						viewHolder.sort_ll_op_7_tag.setText(tag + "");
					}
				} else if (i == 7) {
					viewHolder.sort_ll_op_8.setVisibility(View.VISIBLE);

					// Eighth ranking slot. The handler has the same shape.
					viewHolder.sort_ll_op_8.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								int curTag = mData.getChoosedindex();
								if (curTag < chooseNumMax) {
									//已排序且序号不大于当前序号时不处理
									if (tag != 0) {
										if (tag == curTag) {
											return;
										}
										if (tag <= curTag) {
											return;
										}
									}
									curTag += 1;
									mData.setChoosedindex(curTag);
									surveyQuestionOptionDTO.setTag(curTag);

									String parseStr = StringUtil.parseStr(mData.getReplyVal());
									mData.setReplyVal(parseStr + surveyQuestionOptionDTO.getSeq() + ",");
								} else {
									clearALLTag(((SurveyQuestionDTO) mData).getOptionDTOList());
									mData.setChoosedindex(1);
									surveyQuestionOptionDTO.setTag(1);
									mData.setReplyVal(surveyQuestionOptionDTO.getSeq() + ",");
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.sort_ll_op_8_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (tag == 0) {
						viewHolder.sort_ll_op_8_img.setImageResource(R.mipmap.z_n);
						viewHolder.sort_ll_op_8_tag.setText("");
					} else {
						viewHolder.sort_ll_op_8_img.setImageResource(R.mipmap.z_p);
						viewHolder.sort_ll_op_8_tag.setText(tag + "");
					}
				} else if (i == 8) {
					viewHolder.sort_ll_op_9.setVisibility(View.VISIBLE);

					// Ninth ranking slot. The handler has the same shape.
					viewHolder.sort_ll_op_9.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								int curTag = mData.getChoosedindex();
								if (curTag < chooseNumMax) {
									//已排序且序号不大于当前序号时不处理
									if (tag != 0) {
										if (tag == curTag) {
											return;
										}
										if (tag <= curTag) {
											return;
										}
									}
									curTag += 1;
									mData.setChoosedindex(curTag);
									surveyQuestionOptionDTO.setTag(curTag);

									String parseStr = StringUtil.parseStr(mData.getReplyVal());
									mData.setReplyVal(parseStr + surveyQuestionOptionDTO.getSeq() + ",");
								} else {
									clearALLTag(((SurveyQuestionDTO) mData).getOptionDTOList());
									mData.setChoosedindex(1);
									surveyQuestionOptionDTO.setTag(1);
									mData.setReplyVal(surveyQuestionOptionDTO.getSeq() + ",");
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});

					viewHolder.sort_ll_op_9_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (tag == 0) {
						viewHolder.sort_ll_op_9_img.setImageResource(R.mipmap.z_n);
						viewHolder.sort_ll_op_9_tag.setText("");
					} else {
						viewHolder.sort_ll_op_9_img.setImageResource(R.mipmap.z_p);
						viewHolder.sort_ll_op_9_tag.setText(tag + "");
					}
				} else if (i == 9) {
					viewHolder.sort_ll_op_10.setVisibility(View.VISIBLE);

					View.OnClickListener onClickListener1;
					// Tenth ranking slot. It keeps the listener in a local variable, which is
					// otherwise handled like the other slots.
					viewHolder.sort_ll_op_10.setOnClickListener(onClickListener1 = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							synchronized (mData) {
								int curTag = mData.getChoosedindex();
								if (curTag < chooseNumMax) {
									//已排序且序号不大于当前序号时不处理
									if (tag != 0) {
										if (tag == curTag) {
											return;
										}
										if (tag <= curTag) {
											return;
										}
									}
									curTag += 1;
									mData.setChoosedindex(curTag);
									surveyQuestionOptionDTO.setTag(curTag);

									String parseStr = StringUtil.parseStr(mData.getReplyVal());
									mData.setReplyVal(parseStr + surveyQuestionOptionDTO.getSeq() + ",");
								} else {
									clearALLTag(((SurveyQuestionDTO) mData).getOptionDTOList());
									mData.setChoosedindex(1);
									surveyQuestionOptionDTO.setTag(1);
									mData.setReplyVal(surveyQuestionOptionDTO.getSeq() + ",");
								}

							}

							if (itemEvent != null) {
								itemEvent.event(EVENT_UPDATE_TYPE1, null, view, Integer.parseInt((String) viewHolder.itemView.getTag()));
							}
						}
					});
					viewHolder.sort_ll_op_10_val.setText(surveyQuestionOptionDTO.getVal() + "");
					if (tag == 0) {
						viewHolder.sort_ll_op_10_img.setImageResource(R.mipmap.z_n);
						viewHolder.sort_ll_op_10_tag.setText("");
					} else {
						viewHolder.sort_ll_op_10_img.setImageResource(R.mipmap.z_p);
						viewHolder.sort_ll_op_10_tag.setText(tag + "");
					}
				}
			}
		} else {
			// Hidden for all types except "4".
			viewHolder.sort_ll.setVisibility(View.GONE);
		}


	}

	/**
	 * Resets every rank to 0. It is called when a ranking at the cap restarts, before the clicked
	 * option becomes rank 1.
	 */
	private void clearALLTag(List<SurveyQuestionOptionDTO> optionDTOList) {
		for (SurveyQuestionOptionDTO surveyQuestionOptionDTO : optionDTOList) {
			surveyQuestionOptionDTO.setTag(0);
		}


	}


	/**
	 * 还原单选  多选 所有子项
	 *
	 * @param surveyHolder
	 */
	private void hideAllSelectSubView(SurveyHolder surveyHolder) {
		// Each slot's outer row is hidden. The loop in bindData then shows exactly as many as
		// there are options to draw.
		surveyHolder.slect_ll_op_1.setVisibility(View.GONE);
		surveyHolder.slect_ll_op_2.setVisibility(View.GONE);
		surveyHolder.slect_ll_op_3.setVisibility(View.GONE);
		surveyHolder.slect_ll_op_4.setVisibility(View.GONE);
		surveyHolder.slect_ll_op_5.setVisibility(View.GONE);
		surveyHolder.slect_ll_op_6.setVisibility(View.GONE);
		surveyHolder.slect_ll_op_7.setVisibility(View.GONE);
		surveyHolder.slect_ll_op_8.setVisibility(View.GONE);
		surveyHolder.slect_ll_op_9.setVisibility(View.GONE);
		surveyHolder.slect_ll_op_10.setVisibility(View.GONE);
	}

	/**
	 * This is the ranking counterpart of the choice reset. It hides all ten ranking rows before
	 * bindData reveals the ones in use.
	 */
	private void hideAllSortSubView(SurveyHolder surveyHolder) {
		surveyHolder.sort_ll_op_1.setVisibility(View.GONE);
		surveyHolder.sort_ll_op_2.setVisibility(View.GONE);
		surveyHolder.sort_ll_op_3.setVisibility(View.GONE);
		surveyHolder.sort_ll_op_4.setVisibility(View.GONE);
		surveyHolder.sort_ll_op_5.setVisibility(View.GONE);
		surveyHolder.sort_ll_op_6.setVisibility(View.GONE);
		surveyHolder.sort_ll_op_7.setVisibility(View.GONE);
		surveyHolder.sort_ll_op_8.setVisibility(View.GONE);
		surveyHolder.sort_ll_op_9.setVisibility(View.GONE);
		surveyHolder.sort_ll_op_10.setVisibility(View.GONE);
	}

	/**
	 * 清空单选 多选
	 *
	 * @param optionDTOList
	 */
	private void clearSelectAll(List<SurveyQuestionOptionDTO> optionDTOList) {
		// Every option is unchecked, including any "other" option at the end of the list. The
		// chosen count in mData is left unchanged.
		for (SurveyQuestionOptionDTO surveyQuestionOptionDTO : optionDTOList) {
			surveyQuestionOptionDTO.setCheck(0);
		}
	}

	/**
	 * One filter instance is shared by both edit fields. Returning an empty string drops the whole
	 * inserted chunk if any character in it matches, and returning source keeps it unchanged.
	 */
	protected InputFilter inputFilter = new InputFilter() {
		Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");//匹配字母、数字、汉字和下划线以外的字符

		@Override
		public CharSequence filter(CharSequence source, int start,
		                           int end, Spanned dest, int dstart, int dend) {
			// The check runs on the whole incoming chunk, so a paste containing one matching
			// character is dropped entirely.
			if (isEmoji(source)) {
				return "";
			} else {
				return source;
			}

		}
	};

	/**
	 * The pattern is compiled again on every call. find reports true as soon as any part of the
	 * input matches one of the alternatives.
	 */
	public boolean isEmoji(CharSequence charSequence) {

		// The first two alternatives each match a high surrogate followed by a low surrogate in
		// the given range. The last matches a single character in its range.
		String reg = "[\\uD83C\\uDC00-\\uD83C\\uDFFF]|[\\uD83D\\uDC00-\\uD83D\\uDFFF]|[\\u2600-\\u27FF]";
		Pattern emoji = Pattern.compile(reg,
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher emojiMatcher = emoji.matcher(charSequence);
		return emojiMatcher.find();
	}


	/**
	 * The clicked view must carry a String tag holding a number. A missing or non-numeric tag
	 * makes parseInt throw.
	 */
	@Override
	public void onClick(View view) {
		if (itemEvent != null) {
			itemEvent.event(EVENT_TYPE1, mData, view, Integer.parseInt((String) view.getTag()));
		}

	}

	/**
	 * Returning false leaves the long press unconsumed, so Android may also deliver the ordinary
	 * click when the finger lifts.
	 */
	@Override
	public boolean onLongClick(View view) {
		if (itemEvent != null) {
			itemEvent.event(EVENT_TYPE2, mData, view, Integer.parseInt((String) view.getTag()));
		}
		return false;
	}

	@Override
	public int getLayout() {
		// The holder's findViewById calls expect every id it looks up to exist in this layout.
		return R.layout.survey_question_recview_item;
	}


	/**
	 * Holds every child view of one row, looked up once in the constructor. It also keeps the two
	 * current text watchers so the next bind can remove them.
	 */
	public static class SurveyHolder extends RecyclerView.ViewHolder {
		TextView txt_xing;
		TextView txt_seq;
		TextView txt_title;
		LinearLayout slect_ll;
		LinearLayout slect_ll_op_1;
		ImageView slect_ll_op_1_img;
		TextView slect_ll_op_1_val;
		LinearLayout slect_ll_op_2;
		ImageView slect_ll_op_2_img;
		TextView slect_ll_op_2_val;
		LinearLayout slect_ll_op_3;
		ImageView slect_ll_op_3_img;
		TextView slect_ll_op_3_val;
		LinearLayout slect_ll_op_4;
		ImageView slect_ll_op_4_img;
		TextView slect_ll_op_4_val;
		LinearLayout slect_ll_op_5;
		ImageView slect_ll_op_5_img;
		TextView slect_ll_op_5_val;
		LinearLayout slect_ll_op_6;
		ImageView slect_ll_op_6_img;
		TextView slect_ll_op_6_val;
		LinearLayout slect_ll_op_7;
		ImageView slect_ll_op_7_img;
		TextView slect_ll_op_7_val;
		LinearLayout slect_ll_op_8;
		ImageView slect_ll_op_8_img;
		TextView slect_ll_op_8_val;
		LinearLayout slect_ll_op_9;
		ImageView slect_ll_op_9_img;
		TextView slect_ll_op_9_val;
		LinearLayout slect_ll_op_10;
		ImageView slect_ll_op_10_img;
		TextView slect_ll_op_10_val;

		LinearLayout select_tk_ll;
		LinearLayout select_tk_ll_op_1;
		ImageView select_tk_ll_op_1_img;
		TextView select_tk_ll_op_1_val;

		EditText edt_others;
		/**
		 * This is the watcher last attached to the "other" field, or null before the first type
		 * "3" bind.
		 */
		TextWatcher othersWatcher;

		RelativeLayout tk_rl;
		EditText edt_Content;
		/**
		 * This is the watcher last attached to the answer field. Removing a null watcher on the
		 * first bind is done before any has been stored.
		 */
		TextWatcher contentWatcher;
		/**
		 * The counter label is updated by the answer watcher as text changes.
		 */
		TextView conentNum;


		LinearLayout sort_ll;
		LinearLayout sort_ll_op_1;
		ImageView sort_ll_op_1_img;
		TextView sort_ll_op_1_tag;
		TextView sort_ll_op_1_val;
		LinearLayout sort_ll_op_2;
		ImageView sort_ll_op_2_img;
		TextView sort_ll_op_2_tag;
		TextView sort_ll_op_2_val;
		LinearLayout sort_ll_op_3;
		ImageView sort_ll_op_3_img;
		TextView sort_ll_op_3_tag;
		TextView sort_ll_op_3_val;
		LinearLayout sort_ll_op_4;
		ImageView sort_ll_op_4_img;
		TextView sort_ll_op_4_tag;
		TextView sort_ll_op_4_val;
		LinearLayout sort_ll_op_5;
		ImageView sort_ll_op_5_img;
		TextView sort_ll_op_5_tag;
		TextView sort_ll_op_5_val;
		LinearLayout sort_ll_op_6;
		ImageView sort_ll_op_6_img;
		TextView sort_ll_op_6_tag;
		TextView sort_ll_op_6_val;
		LinearLayout sort_ll_op_7;
		ImageView sort_ll_op_7_img;
		TextView sort_ll_op_7_tag;
		TextView sort_ll_op_7_val;
		LinearLayout sort_ll_op_8;
		ImageView sort_ll_op_8_img;
		TextView sort_ll_op_8_tag;
		TextView sort_ll_op_8_val;
		LinearLayout sort_ll_op_9;
		ImageView sort_ll_op_9_img;
		TextView sort_ll_op_9_tag;
		TextView sort_ll_op_9_val;
		LinearLayout sort_ll_op_10;
		ImageView sort_ll_op_10_img;
		TextView sort_ll_op_10_tag;
		TextView sort_ll_op_10_val;

		public SurveyHolder(View itemView) {
			super(itemView);
			// These three lookups rely on generic type inference instead of casts. The rest cast
			// explicitly, which throws ClassCastException if the layout uses other view types.
			txt_xing = itemView.findViewById(R.id.txt_xing);
			txt_seq = itemView.findViewById(R.id.txt_seq);
			txt_title = itemView.findViewById(R.id.txt_title);
			slect_ll = (LinearLayout) itemView.findViewById(R.id.slect_ll);
			slect_ll_op_1 = (LinearLayout) itemView.findViewById(R.id.slect_ll_op_1);
			slect_ll_op_1_img = (ImageView) itemView.findViewById(R.id.slect_ll_op_1_img);
			slect_ll_op_1_val = (TextView) itemView.findViewById(R.id.slect_ll_op_1_val);
			slect_ll_op_2 = (LinearLayout) itemView.findViewById(R.id.slect_ll_op_2);
			slect_ll_op_2_img = (ImageView) itemView.findViewById(R.id.slect_ll_op_2_img);
			slect_ll_op_2_val = (TextView) itemView.findViewById(R.id.slect_ll_op_2_val);
			slect_ll_op_3 = (LinearLayout) itemView.findViewById(R.id.slect_ll_op_3);
			slect_ll_op_3_img = (ImageView) itemView.findViewById(R.id.slect_ll_op_3_img);
			slect_ll_op_3_val = (TextView) itemView.findViewById(R.id.slect_ll_op_3_val);
			slect_ll_op_4 = (LinearLayout) itemView.findViewById(R.id.slect_ll_op_4);
			slect_ll_op_4_img = (ImageView) itemView.findViewById(R.id.slect_ll_op_4_img);
			slect_ll_op_4_val = (TextView) itemView.findViewById(R.id.slect_ll_op_4_val);
			slect_ll_op_5 = (LinearLayout) itemView.findViewById(R.id.slect_ll_op_5);
			slect_ll_op_5_img = (ImageView) itemView.findViewById(R.id.slect_ll_op_5_img);
			slect_ll_op_5_val = (TextView) itemView.findViewById(R.id.slect_ll_op_5_val);
			slect_ll_op_6 = (LinearLayout) itemView.findViewById(R.id.slect_ll_op_6);
			slect_ll_op_6_img = (ImageView) itemView.findViewById(R.id.slect_ll_op_6_img);
			slect_ll_op_6_val = (TextView) itemView.findViewById(R.id.slect_ll_op_6_val);
			slect_ll_op_7 = (LinearLayout) itemView.findViewById(R.id.slect_ll_op_7);
			slect_ll_op_7_img = (ImageView) itemView.findViewById(R.id.slect_ll_op_7_img);
			slect_ll_op_7_val = (TextView) itemView.findViewById(R.id.slect_ll_op_7_val);
			slect_ll_op_8 = (LinearLayout) itemView.findViewById(R.id.slect_ll_op_8);
			slect_ll_op_8_img = (ImageView) itemView.findViewById(R.id.slect_ll_op_8_img);
			slect_ll_op_8_val = (TextView) itemView.findViewById(R.id.slect_ll_op_8_val);
			slect_ll_op_9 = (LinearLayout) itemView.findViewById(R.id.slect_ll_op_9);
			slect_ll_op_9_img = (ImageView) itemView.findViewById(R.id.slect_ll_op_9_img);
			slect_ll_op_9_val = (TextView) itemView.findViewById(R.id.slect_ll_op_9_val);
			slect_ll_op_10 = (LinearLayout) itemView.findViewById(R.id.slect_ll_op_10);
			slect_ll_op_10_img = (ImageView) itemView.findViewById(R.id.slect_ll_op_10_img);
			slect_ll_op_10_val = (TextView) itemView.findViewById(R.id.slect_ll_op_10_val);


			// These views belong to the "other" row and field that only type "3" shows.
			select_tk_ll = (LinearLayout) itemView.findViewById(R.id.select_tk_ll);
			select_tk_ll_op_1 = (LinearLayout) itemView.findViewById(R.id.select_tk_ll_op_1);
			select_tk_ll_op_1_img = (ImageView) itemView.findViewById(R.id.select_tk_ll_op_1_img);
			select_tk_ll_op_1_val = (TextView) itemView.findViewById(R.id.select_tk_ll_op_1_val);
			edt_others = (EditText) itemView.findViewById(R.id.edt_others);


			// These views belong to the free-text answer box that only type "2" shows.
			tk_rl = (RelativeLayout) itemView.findViewById(R.id.tk_rl);
			edt_Content = (EditText) itemView.findViewById(R.id.edt_Content);
			conentNum = (TextView) itemView.findViewById(R.id.conentNum);


			// These views belong to the ranking panel. Each slot has a row, an icon, a rank label
			// and an option label.
			sort_ll = (LinearLayout) itemView.findViewById(R.id.sort_ll);
			sort_ll_op_1 = (LinearLayout) itemView.findViewById(R.id.sort_ll_op_1);
			sort_ll_op_1_img = (ImageView) itemView.findViewById(R.id.sort_ll_op_1_img);
			sort_ll_op_1_tag = (TextView) itemView.findViewById(R.id.sort_ll_op_1_tag);
			sort_ll_op_1_val = (TextView) itemView.findViewById(R.id.sort_ll_op_1_val);
			sort_ll_op_2 = (LinearLayout) itemView.findViewById(R.id.sort_ll_op_2);
			sort_ll_op_2_img = (ImageView) itemView.findViewById(R.id.sort_ll_op_2_img);
			sort_ll_op_2_tag = (TextView) itemView.findViewById(R.id.sort_ll_op_2_tag);
			sort_ll_op_2_val = (TextView) itemView.findViewById(R.id.sort_ll_op_2_val);
			sort_ll_op_3 = (LinearLayout) itemView.findViewById(R.id.sort_ll_op_3);
			sort_ll_op_3_img = (ImageView) itemView.findViewById(R.id.sort_ll_op_3_img);
			sort_ll_op_3_tag = (TextView) itemView.findViewById(R.id.sort_ll_op_3_tag);
			sort_ll_op_3_val = (TextView) itemView.findViewById(R.id.sort_ll_op_3_val);
			sort_ll_op_4 = (LinearLayout) itemView.findViewById(R.id.sort_ll_op_4);
			sort_ll_op_4_img = (ImageView) itemView.findViewById(R.id.sort_ll_op_4_img);
			sort_ll_op_4_tag = (TextView) itemView.findViewById(R.id.sort_ll_op_4_tag);
			sort_ll_op_4_val = (TextView) itemView.findViewById(R.id.sort_ll_op_4_val);
			sort_ll_op_5 = (LinearLayout) itemView.findViewById(R.id.sort_ll_op_5);
			sort_ll_op_5_img = (ImageView) itemView.findViewById(R.id.sort_ll_op_5_img);
			sort_ll_op_5_tag = (TextView) itemView.findViewById(R.id.sort_ll_op_5_tag);
			sort_ll_op_5_val = (TextView) itemView.findViewById(R.id.sort_ll_op_5_val);
			sort_ll_op_6 = (LinearLayout) itemView.findViewById(R.id.sort_ll_op_6);
			sort_ll_op_6_img = (ImageView) itemView.findViewById(R.id.sort_ll_op_6_img);
			sort_ll_op_6_tag = (TextView) itemView.findViewById(R.id.sort_ll_op_6_tag);
			sort_ll_op_6_val = (TextView) itemView.findViewById(R.id.sort_ll_op_6_val);
			sort_ll_op_7 = (LinearLayout) itemView.findViewById(R.id.sort_ll_op_7);
			sort_ll_op_7_img = (ImageView) itemView.findViewById(R.id.sort_ll_op_7_img);
			sort_ll_op_7_tag = (TextView) itemView.findViewById(R.id.sort_ll_op_7_tag);
			sort_ll_op_7_val = (TextView) itemView.findViewById(R.id.sort_ll_op_7_val);
			sort_ll_op_8 = (LinearLayout) itemView.findViewById(R.id.sort_ll_op_8);
			sort_ll_op_8_img = (ImageView) itemView.findViewById(R.id.sort_ll_op_8_img);
			sort_ll_op_8_tag = (TextView) itemView.findViewById(R.id.sort_ll_op_8_tag);
			sort_ll_op_8_val = (TextView) itemView.findViewById(R.id.sort_ll_op_8_val);
			sort_ll_op_9 = (LinearLayout) itemView.findViewById(R.id.sort_ll_op_9);
			sort_ll_op_9_img = (ImageView) itemView.findViewById(R.id.sort_ll_op_9_img);
			sort_ll_op_9_tag = (TextView) itemView.findViewById(R.id.sort_ll_op_9_tag);
			sort_ll_op_9_val = (TextView) itemView.findViewById(R.id.sort_ll_op_9_val);
			sort_ll_op_10 = (LinearLayout) itemView.findViewById(R.id.sort_ll_op_10);
			sort_ll_op_10_img = (ImageView) itemView.findViewById(R.id.sort_ll_op_10_img);
			sort_ll_op_10_tag = (TextView) itemView.findViewById(R.id.sort_ll_op_10_tag);
			sort_ll_op_10_val = (TextView) itemView.findViewById(R.id.sort_ll_op_10_val);


		}
	}
}
