package bracketing;

/**
 * What the exposure bracketing controls read from and set on the bracketing mode: the number of
 * shots and the spacing between them (evStep, in exposure compensation steps), with the camera's
 * compensation range they must fit in.
 */
public interface BracketingInterface {
    int getShotCount();

    void setShotCount(int shots);

    int getEvStep();

    void setEvStep(int evStep);

    boolean isValidShotCount(int shots);

    boolean isValidEvStep(int evStep);

    int getExposureCompensation();

    int getExposureCompensationMin();

    int getExposureCompensationMax();

    float getExposureCompensationStep();
}
