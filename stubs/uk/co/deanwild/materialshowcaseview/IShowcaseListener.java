// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview, a UI library no registry
// serves): the listener interface, as far as app/changelog/HelpDialogs uses it.
package uk.co.deanwild.materialshowcaseview;

public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
