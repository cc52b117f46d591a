package newpackage;

// Settings shared by GameCanvas and GameScreen: the screen size, the screen shown and the sound
// switch.
final class GameConfig {
    // Floats, so that sizes divided by them give fractions of the screen.
    static float screenWidth;
    static float screenHeight;
    static float viewWidth;
    static float viewHeight;

    // The screen shown: 0 intro, 2 main menu, 5 play, 7 help, 8 game over, 9 about, 10 pause,
    // 12 exit confirmation, 14 high score.
    static int screen;
    static boolean soundOn = true;
}
