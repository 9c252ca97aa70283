package spa.lyh.cn.ft_videoplayer;

/** Keeps the player started last (null before any start). */
public class SpaManager {
    private static final SpaManager INSTANCE = new SpaManager();
    private SpaPlayer spaPlayer;

    public static SpaManager getInstance() {
        return INSTANCE;
    }

    public SpaPlayer getSpaPlayer() {
        return spaPlayer;
    }

    void setSpaPlayer(SpaPlayer spaPlayer) {
        this.spaPlayer = spaPlayer;
    }
}
