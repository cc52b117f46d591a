package newpackage;

// The thrown object. posX stays parked below -99 until a throw launches it.
final class Ball {
    float posX = -100.0f;

    Ball(GameCanvas canvas) {
    }
}
