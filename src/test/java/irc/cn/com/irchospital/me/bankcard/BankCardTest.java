/*
 * Walks the bank card flow in order. The add sheet takes a number and the manage screen starts
 * bank search. The picked bank is handed back, after which the manage screen starts the photo
 * screen for front and back. The saved card then shows in the list, its detail opens, and
 * unbinding empties the list. Each screen is built from the intent the previous one recorded and
 * returns its result with handBack, so the steps depend on this sequence.
 */
package irc.cn.com.irchospital.me.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.me.bankcard.add.photo.AddBankCardPhotoActivity;
import irc.cn.com.irchospital.me.bankcard.bean.BankCardBean;
import irc.cn.com.irchospital.me.bankcard.detail.BankCardDetailActivity;
import irc.cn.com.irchospital.me.bankcard.search.SearchBankCardActivity;
import irc.cn.com.irchospital.me.cameraclaims.ClaimsTestBase;

/** 管理银行卡: add (number, bank search, both photos), the detail and unbinding. */
public class BankCardTest extends ClaimsTestBase {

    @Test
    public void cardIsAddedWithBankAndPhotosThenShownAndUnbound() throws Exception {
        freshUser("张三", "110101199001011237");
        ManageBankCardActivity m = start(ManageBankCardActivity.class, null);
        RecyclerView cards = m.findViewById(R.id.rv_bank_card);
        m.findViewById(R.id.btn_add_bank_card).performClick();
        // The add button opens a sheet whose input and submit are found in the latest dialog's
        // view tree.
        View sheet = latestDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.et_content)).setText("6228480012345678901");
        sheet.findViewById(R.id.btn_submit).performClick();

        // The sheet's submit makes the manage screen start bank search, which is built from that
        // recorded intent.
        Intent search = next(m);
        SearchBankCardActivity s = start(SearchBankCardActivity.class, search);
        RecyclerView banks = s.findViewById(R.id.rv_bank_card);
        // Banks load in pages, 20 rows first, then scrolling to position 20 loads 6 more for 26 in
        // all.
        idleUntil(() -> data(banks).size() == 20);
        banks.scrollToPosition(20);
        idleUntil(() -> data(banks).size() == 26);
        EditText field = s.findViewById(R.id.et_search_view);
        InputMethodManager imm = (InputMethodManager) s.getSystemService(Context.INPUT_METHOD_SERVICE);
        field.requestFocus();
        // The keyboard is shown on the search field first, so the check after typing can tell
        // whether it stays open.
        imm.showSoftInput(field, 0);
        // Typing 农 filters the list to 3 banks, and appending 商 narrows it to 2, each after the
        // filtered result arrives.
        field.append("农");
        idleUntil(() -> data(banks).size() == 3);
        field.append("商");
        assertTrue(shadowOf(imm).isSoftInputVisible());  // typing keeps the keyboard open
        idleUntil(() -> data(banks).size() == 2);
        // Picks the first filtered bank, whose result goes back to the manage screen, which then
        // starts the photo screen.
        clickRow(banks, 0);
        handBack(m, search, s);

        Intent photos = next(m);
        AddBankCardPhotoActivity add = start(AddBankCardPhotoActivity.class, photos);
        for (int side : new int[]{R.id.iv_upload_photo, R.id.iv_upload_photo_2}) {
            // For each side the test waits before the gallery is opened, then picks a JPEG named
            // after that view id.
            waitBeforeGallery();
            add.findViewById(side).performClick();
            pick(jpeg("card-" + side + ".jpg"));
        }
        Button submit = add.findViewById(R.id.btn_submit);
        // Submit becomes enabled only after both photos are in.
        idleUntil(submit::isEnabled);
        add.findViewById(R.id.iv_delete_1).performClick();  // a wrong front photo is removed and picked again
        assertFalse(submit.isEnabled());
        waitBeforeGallery();
        add.findViewById(R.id.iv_upload_photo).performClick();
        pick(jpeg("card-again.jpg"));
        idleUntil(submit::isEnabled);
        submit.performClick();
        // Submitting finishes the photo screen, and its result is then handed back to the manage
        // screen.
        idleUntil(add::isFinishing);
        handBack(m, photos, add);
        // One card is listed, with the chosen bank and the number typed in the sheet.
        idleUntil(() -> data(cards).size() == 1);
        BankCardBean card = BankCardTest.<BankCardBean>data(cards).get(0);
        assertEquals("北京农商银行", card.getBankName());
        assertEquals("6228480012345678901", card.getBankCard());

        clickRow(cards, 0);
        Intent detail = next(m);
        BankCardDetailActivity d = start(BankCardDetailActivity.class, detail);
        RecyclerView rows = d.findViewById(R.id.rv_bank_card_detail);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // The first detail row's second image view is gone.
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image_2).getVisibility());
        // Unbinding is a menu item plus a confirm dialog, after which the detail screen finishes
        // and the list reloads empty.
        shadowOf(d).clickMenuItem(R.id.action_unbind);
        clickInDialog("确定");
        idleUntil(d::isFinishing);
        handBack(m, detail, d);
        idleUntil(() -> data(cards).isEmpty());
    }
}
