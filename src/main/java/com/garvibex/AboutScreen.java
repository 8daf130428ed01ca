/*
 * Shows a fixed, HTML-formatted about text in one TextView of the faq_activity layout. onCreate
 * turns the string into styled text with Html.fromHtml and switches on link handling, so any
 * anchor in the text can be tapped.
 */
package com.garvibex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutScreen  extends FragmentActivity {
    TextView tvAboutus;
    /**
     * Html.fromHtml ignores the newline characters, so the breaks between items come only from the
     * br tags, and the bold runs come from the b tags.
     */
    String str_about = "<b>Why Perpetual Learning ?</b>\n<br/></br>\n" +
            " 1.Perpetual Learning is the pioneering group for Technical competetive exams\n" +
            "<b>SSC JE / CSEB JE-AE</b>coaching, with well experience and erudite members.\n" +
            "<br/><br/>" +
            "2. Perpetual Learning is the pioneering group for Non-technical competitive exams \n" +
            "<b>CGVYAPAM</b>/ Banking/ Railway coaching, with well experience and erudite members.\n" +
            "<br/><br/>" +
            "3. Perpetual Learning not only focus the exams it also cover the research and innovation program.\n" +
            "<br/><br/>" +
            "4. Using PL Innovation department, Perpetual Learning give the practical environment to the technical students that helps to improve the concepts.\n" +
            "<br/><br/>" +
            "5. Perpetual Learning guide the students in excellent way by understanding their problems.\n" +
            "<br/><br/>" +
            "6. Perpetual Learning has become a launching platform focuses the students to achieve best ranks in Technichal, Non Technichal exams and secure jobs in topnotch government jobs.\n" +
            "<br/><br/>" +
            "7. The in-depth subject knowledge and competitive skills learnt in this platform, proved to be useful in securing not only good rank but also pursue their Higher studies in\n"+
            "<b> IISc, IITs, NITs</b> and other prestigious Universities and Institutes.\n" +
            "<br/><br/>" +
            "8. The coaching is also useful to face competitive exams conducted by\n"+
            "<b>GATE/PSUs/ESE.</b>\n" +
            "<br/><br/>" +
            "9. The questionnaire solved in each subject, the study material provided and the various model exams conducted simulating the competitive exam pattern.\n" +
            "<br/><br/>" +
            "10. The study material and practicing question bank are modified regularly to suit the ever changing syllabus and pattern of the various competitive exams.\n" +
            "<br/><br/>" +
            "11. The institute will guide the students right from our well experienced team members. \n\n";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity);
        tvAboutus = findViewById(R.id.textfaq);
        // fromHtml turns the b tags into bold spans, and SPANNABLE keeps those spans attached to
        // the displayed text.
        tvAboutus.setText(Html.fromHtml(str_about), TextView.BufferType.SPANNABLE);
        tvAboutus.setClickable(true);
        // LinkMovementMethod makes URL spans respond to taps and lets the text scroll by touch.
        // Without it, links would render but do nothing; setClickable lets the view receive the
        // touches.
        tvAboutus.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
