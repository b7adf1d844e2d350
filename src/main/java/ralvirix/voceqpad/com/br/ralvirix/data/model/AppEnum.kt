/*
 * Gives each app its integer ID. VoceQPadApplication compares value.toString() with its
 * APP_EMPRESA_ID string to choose integrations.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class AppEnum(val value : Int) {
    Voceqpad(1),
    Ralvirix(2),
    Rappi(3),
    PuroSuco(4),
    Giraffas(5),
    Pimpollina(6),
    ItsFit(11),
    ComerBem(41),
    LaGuapa(37),
    Joyjuice(49),
    FestivalSopas(92),
    NewsLanchonete(123),
    Metta(126),
    PizzaPrime(137),
    PizzaSupreme(138),
    NouRestaurante(141)
}
