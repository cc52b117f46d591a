package newpackage;

// A round target box. GameScreen reads only its radius, as the throw speed; the other three
// values (centre x, centre y, size) are taken and not kept.
final class Hitbox {
    float radius;

    Hitbox(float radius, float x, float y, float size) {
        this.radius = radius;
    }
}
