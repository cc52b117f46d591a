package newpackage;

// The thrown object. posX stays parked below -99 until a throw launches it.
final class EnemyManager {
    float posX = -100.0f;

    EnemyManager(GameCanvas canvas) {
    }
}
