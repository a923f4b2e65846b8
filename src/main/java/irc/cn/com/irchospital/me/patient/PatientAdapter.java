/*
 * Binds each PatientBean to a list row. The row shows a coloured status line built from the valid
 * flag, the identity type and an ID-card check, followed by a masked identity number, an owner
 * label and the name. The private helper judges expiry from the validity text on the card's back
 * side.
 */
package irc.cn.com.irchospital.me.patient;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.utils.DateUtil;
import irc.cn.com.irchospital.me.cameraclaims.CameraClaimsUtils;

import java.util.Date;

public class PatientAdapter extends BaseQuickAdapter<PatientBean, BaseViewHolder> {
	public PatientAdapter(int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(@NonNull BaseViewHolder holder, PatientBean item) {
		TextView tv_status = holder.getView(R.id.tv_status);
		// valid 0 gets the amber label 未证照认证. valid 1 gets a grey label whose shape depends on the
		// identity type. Any other value leaves the status text untouched.
		if (item.getValid() == 0) {
			tv_status.setTextColor(Color.parseColor("#F2BE4F"));
			tv_status.setText("未证照认证");
		} else if (item.getValid() == 1) {
			if ("居民身份证".equals(item.getIdentityType())) {
				// The code returned by CameraClaimsUtils picks the suffix: 0 adds 过期 in red, 1
				// adds 有效 in green, and any other value shows the bare bracketed label.
				int idstatus = CameraClaimsUtils.verifyIDCardExpired(item.getUserIdCard());
				if (idstatus == 0) {
					tv_status.setTextColor(Color.parseColor("#cecece"));
					String status="[已证照认证]" + "  " + "过期";
					SpannableString spannableString = new SpannableString(status);
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#EA695E"));
					// Span 9 to 11 colours only the suffix. The bracketed label is 7 characters
					// plus 2 spaces, so the two-character word sits at indices 9 and 10.
					spannableString.setSpan(foregroundColorSpan, 9, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_status.setText(spannableString);
				} else if (idstatus == 1) {
					tv_status.setTextColor(Color.parseColor("#cecece"));
					String status="[已证照认证]" + "  " + "有效";
					SpannableString spannableString = new SpannableString(status);
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#65C554"));
					spannableString.setSpan(foregroundColorSpan, 9, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_status.setText(spannableString);
				} else {
					tv_status.setTextColor(Color.parseColor("#cecece"));
					tv_status.setText("[已证照认证]");
				}
			} else {
				// For identity types other than 居民身份证, the type name itself is the status text.
				tv_status.setTextColor(Color.parseColor("#cecece"));
				tv_status.setText(item.getIdentityType());
			}
		}

		// Masking keeps the last four characters and replaces the rest with stars. An 18-character
		// number becomes 14 stars plus its last 4, while null or 5-or-fewer characters show blank.
		if (item.getIdentityNo() != null && item.getIdentityNo().length() > 5) {
			int length = item.getIdentityNo().length() - 4;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length; i++) {
				sb.append("*");
			}
			holder.setText(R.id.tv_id_card, sb.toString() + item.getIdentityNo().substring(item.getIdentityNo().length() - 4));
		} else {
			holder.setText(R.id.tv_id_card, "");
		}
		// type 0 marks the account owner. Any other value leaves the label empty.
		holder.setText(R.id.tv_type,item.getType()==0?"账号拥有者":"");
		holder.setText(R.id.tv_name,item.getName());
	}
	/**
	 * Returns true (expired) by default. It returns false only when both card sides are present
	 * and the back's validity either contains 长期 or is a 21-character range whose end date is at
	 * or after the current time.
	 */
	private boolean getIdCardExpired(UserIdCardBean userIdCardBean) {
		boolean isExpired = true;
		if (userIdCardBean != null) {
			if (userIdCardBean.getIdCardBack() != null && userIdCardBean.getIdCardFront() != null) {
				String validity = userIdCardBean.getIdCardBack().getValidity();
				if (validity != null && validity.contains("长期")) {
					isExpired = false;
				} else if (validity != null && validity.length() == 21) {
					// Characters 11 to 20 hold the end date, which DateUtil.parseYMD turns into a
					// Date for the comparison with the current time.
					String dateStr = validity.substring(11, 21);
					Date expiredDate = DateUtil.parseYMD(dateStr);
					long currentTimeMillis = System.currentTimeMillis();
					if (currentTimeMillis <= expiredDate.getTime()) {
						isExpired = false;
					}
				}

			}

		}
		return isExpired;
	}
}
